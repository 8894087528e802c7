/*
 * Loads typefaces from app assets for FontInfo descriptors using two caches. typefaceCache maps a
 * family to the typeface loaded from the "fonts/" folder, and styledTypefaces maps a
 * family-and-style key to the variant with bold or italic applied. getTypeface is the entry point:
 * it checks the styled cache, then calls loadTypeface and applyStyle. setFontExtension must run
 * before a family is first loaded, because later loads of that family return the cached typeface.
 */
package app.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.oplus.anim.j0_2;

import app.util.HeaderInterceptor;

import java.util.HashMap;
import java.util.Map;

import app.anim.FontInfo;
import app.anim.MutablePair;

public class TypefaceLoader {
    public final AssetManager assets;
    public final MutablePair<String> fontKey = new MutablePair<>();
    public final Map<MutablePair<String>, Typeface> styledTypefaces = new HashMap<>();
    public final Map<String, Typeface> typefaceCache = new HashMap<>();
    public String fontExtension = "";

    /**
     * Assets are only available when the callback is a View. Otherwise assets is null and loading
     * a font from assets will not work.
     */
    public TypefaceLoader(Drawable.Callback callback, @Nullable j0_2 delegate) {
        if (callback instanceof View) {
            this.assets = ((View) callback).getContext().getAssets();
        } else {
            HeaderInterceptor.warn("EffectiveAnimationDrawable must be inside of a view for images to work.");
            this.assets = null;
        }
    }

    public final Typeface loadTypeface(FontInfo fontInfo) {
        String fontFamily = fontInfo.getFamily();
        Typeface typeface = this.typefaceCache.get(fontFamily);
        if (typeface != null) {
            return typeface;
        }
        fontInfo.getStyle();
        fontInfo.getName();
        // A typeface carried by the FontInfo itself is returned without being put in
        // typefaceCache.
        if (fontInfo.getTypeface() != null) {
            return fontInfo.getTypeface();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("fonts/");
        sb.append(fontFamily);
        sb.append(this.fontExtension);
        // The path is "fonts/" + family + fontExtension. For family "Roboto" with extension ".ttf"
        // it becomes "fonts/Roboto.ttf".
        typeface = Typeface.createFromAsset(this.assets, sb.toString());
        this.typefaceCache.put(fontFamily, typeface);
        return typeface;
    }

    public Typeface getTypeface(FontInfo fontInfo) {
        this.fontKey.setValues(fontInfo.getFamily(), fontInfo.getStyle());
        Typeface typeface = this.styledTypefaces.get(this.fontKey);
        if (typeface != null) {
            return typeface;
        }
        Typeface typeface2 = applyStyle(loadTypeface(fontInfo), fontInfo.getStyle());
        this.styledTypefaces.put(this.fontKey, typeface2);
        return typeface2;
    }

    public void setFontExtension(String str) {
        this.fontExtension = str;
    }

    public void updateDelegate(@Nullable j0_2 delegate) {
    }

    public final Typeface applyStyle(Typeface typeface, String str) {
        boolean contains = str.contains("Italic");
        boolean contains2 = str.contains("Bold");
        // The values are Typeface's style constants: BOLD_ITALIC is 3, ITALIC is 2, BOLD is 1 and
        // NORMAL is 0. A style string "Bold Italic" contains both words and maps to 3.
        int i = (contains && contains2) ? 3 : contains ? 2 : contains2 ? 1 : 0;
        // A new typeface is created only when the loaded one's style differs from the requested
        // one.
        return typeface.getStyle() == i ? typeface : Typeface.create(typeface, i);
    }
}
