package app.anim;

public class FontNameMatcher {
    public final String name;
    public final float descent;
    public final float ascent;

    /**
     * The constructor takes ascent before descent, which is the opposite of the field order.
     */
    public FontNameMatcher(String name2, float ascent2, float descent2) {
        this.name = name2;
        this.descent = descent2;
        this.ascent = ascent2;
    }

    /**
     * The match ignores case. A null argument never matches.
     */
    public boolean matchesName(String name2) {
        if (this.name.equalsIgnoreCase(name2)) {
            return true;
        }
        // This drops the stored name's last character, so "Arial\r" also matches "arial".
        if (this.name.endsWith("\r")) {
            String str = this.name;
            if (str.substring(0, str.length() - 1).equalsIgnoreCase(name2)) {
                return true;
            }
        }
        return false;
    }
}
