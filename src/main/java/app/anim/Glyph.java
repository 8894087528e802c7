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

    public Glyph(List<ShapeGroup> shapes2, char character2, double size2, double width2, String family2, String style2) {
        this.shapes = shapes2;
        this.character = character2;
        this.size = size2;
        this.width = width2;
        this.family = family2;
        this.style = style2;
    }

    public List<ShapeGroup> getShapes() {
        return this.shapes;
    }

    public double getWidth() {
        return this.width;
    }

    @Override
    public int hashCode() {
        // Arguments go in the order character, style, family; any lookup key built with
        // computeHash must use the same order to match.
        return computeHash(this.character, this.style, this.family);
    }

    public static int computeHash(char c, String family2, String name) {
        // This equals c*961 + h1*31 + h2; for example 'A' gives 65*961 = 62465 plus the string
        // terms. A null string throws NullPointerException.
        return (((((0 * 31) + c) * 31) + family2.hashCode()) * 31) + name.hashCode();
    }
}
