/*
 * Describes a font by family, name, style and size, all fixed at construction, plus a Typeface
 * slot that is filled in later through setTypeface.
 */
package app.anim;

import android.graphics.Typeface;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class FontInfo {
    public final String family;
    public final String name;
    // The only mutable field; it is null until setTypeface is called, so readers must handle null.
    // size has no getter and is read through the field.
    @Nullable
    public Typeface typeface;
    public final String style;
    public final float size;

    public FontInfo(String family, String name, String style, float size) {
        this.family = family;
        this.name = name;
        this.style = style;
        this.size = size;
    }

    public String getFamily() {
        return this.family;
    }

    public String getName() {
        return this.name;
    }

    public String getStyle() {
        return this.style;
    }

    @Nullable
    public Typeface getTypeface() {
        return this.typeface;
    }

    public void setTypeface(@Nullable Typeface typeface) {
        this.typeface = typeface;
    }
}
