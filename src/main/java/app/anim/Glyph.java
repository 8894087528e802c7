/*
 * Describes one character's glyph: its shape groups, width, size, family and style. hashCode uses
 * only character, style and family, so glyphs differing in size, width or shapes hash alike.
 * equals is not overridden, so equality is by identity.
 */
package app.anim;

import androidx.annotation.RestrictTo;

import java.util.List;

import com.airbnb.lottie.model.content.ShapeGroup;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class Glyph {
    public final char character;
    public final String family;
    public final double size;
    public final List<ShapeGroup> shapes;
    public final String style;
    public final double width;

    public Glyph(List<ShapeGroup> shapes, char character, double size, double width, String family, String style) {
        this.shapes = shapes;
        this.character = character;
        this.size = size;
        this.width = width;
        this.family = family;
        this.style = style;
    }

    public List<ShapeGroup> getShapes() {
        return this.shapes;
    }

    public double getWidth() {
        return this.width;
    }

    @Override
    public int hashCode() {
        return computeHash(this.character, this.style, this.family);
    }

    // Being static, it gives the same value as hashCode from raw fields, without needing a Glyph
    // instance.
    public static int computeHash(char character, String style, String family) {
        // This equals character*961 + h1*31 + h2; for example 'A' gives 65*961 = 62465 plus the string
        // terms. A null string throws NullPointerException.
        return (((((0 * 31) + character) * 31) + style.hashCode()) * 31) + family.hashCode();
    }
}
