/*
 * Pairs a font name with its ascent and descent, and tests whether another name refers to it,
 * ignoring case. The constructor takes ascent before descent.
 */
package app.anim;

public class FontNameMatcher {
    public final String name;
    public final float descent;
    public final float ascent;

    public FontNameMatcher(String name, float ascent, float descent) {
        this.name = name;
        this.descent = descent;
        this.ascent = ascent;
    }

    public boolean matchesName(String fontName) {
        if (this.name.equalsIgnoreCase(fontName)) {
            return true;
        }
        // For example, a stored "Roboto\r" matches "roboto", but a trailing carriage return on
        // fontName is not stripped.
        if (this.name.endsWith("\r")) {
            String storedName = this.name;
            if (storedName.substring(0, storedName.length() - 1).equalsIgnoreCase(fontName)) {
                return true;
            }
        }
        return false;
    }
}
