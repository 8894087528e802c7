/*
 * Holds a target name and a source name as public fields with matching getters and setters;
 * nothing validates or defaults them.
 */
package instruction;

public class TargetNameHolder {
    public String targetName;
    public String sourceName;

    public String getTargetName() {
        return targetName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
