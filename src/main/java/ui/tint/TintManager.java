/*
 * Hands out one TintManager per Context and loads drawables through it, wrapping each one with a
 * theme-derived tint list when its resource has one. getTintedDrawable loads and mutates the
 * drawable, then asks getTintList for a tint. getTintList builds the list through createTintList
 * from AttrColors and caches it per resource id inside the instance. The instance map holds its
 * context keys weakly, and each instance reaches its context only through a WeakReference, so once
 * the context is collected, drawable and tint lookups return null.
 */
package ui.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class TintManager {
    public static final boolean tintEnabled = false;
    public static final WeakHashMap<Context, TintManager> instances = new WeakHashMap<>();
    public static final ColorFilterCache colorFilterCache = new ColorFilterCache(6);
    public final WeakReference<Context> contextRef;
    public SparseArray<ColorStateList> tintListCache;

    public TintManager(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Each distinct context gets its own instance and therefore its own tint cache, so a list
     * resolved from one context's theme never serves another.
     */
    public static TintManager getInstance(Context context) {
        TintManager instance = instances.get(context);
        if (instance == null) {
            TintManager instance2 = new TintManager(context);
            instances.put(context, instance2);
            return instance2;
        }
        return instance;
    }

    public static class ColorFilterCache extends LruCache<Integer, PorterDuffColorFilter> {
        public ColorFilterCache(int maxSize) {
            super(maxSize);
        }
    }

    // Disabled, pressed and normal tint colors taken from theme attributes
    public final ColorStateList createTintList(Context context) {
        // ColorStateList picks the first state set that matches, so disabled wins over pressed; a
        // state matching none of the three, such as focused but unpressed, falls back to the
        // list's default color.
        return new ColorStateList(new int[][]{AttrColors.disabledState, AttrColors.pressedState, AttrColors.unpressedUnfocusedState}, new int[]{AttrColors.resolveDisabledColor(context, R.attr.nav_disabled_tint_color), AttrColors.resolveColor(context, R.attr.nav_pressed_tint_color), AttrColors.resolveColor(context, R.attr.nav_normal_tint_color)});
    }

    public Drawable getDrawable(int resId) {
        return getTintedDrawable(resId, false);
    }

    public Drawable getTintedDrawable(int resId, boolean failIfNotNeeded) {
        Context context = this.contextRef.get();
        Drawable drawable = null;
        if (context == null) {
            return null;
        }
        Drawable drawable2 = ContextCompat.getDrawable(context, resId);
        if (drawable2 == null) {
            return null;
        }
        // mutate gives this drawable its own state, so tinting it does not change other drawables
        // loaded from the same resource.
        Drawable drawable3 = drawable2.mutate();
        ColorStateList tintList = getTintList(resId);
        if (tintList != null) {
            drawable = DrawableCompat.wrap(drawable3);
            DrawableCompat.setTintList(drawable, tintList);
        } else if (!failIfNotNeeded) {
            drawable = drawable3;
        }
        return drawable;
    }

    public final ColorStateList getTintList(int resId) {
        Context context = this.contextRef.get();
        if (context == null) {
            return null;
        }
        ColorStateList tintList = null;
        if (this.tintListCache != null) {
            tintList = this.tintListCache.get(resId);
        }
        if (tintList != null) {
            return tintList;
        }
        // Only btn_nav_checkable has a tint list; any other id returns null and is never stored in
        // the cache.
        if (R.drawable.btn_nav_checkable == resId) {
            tintList = createTintList(context);
        }
        if (tintList != null) {
            if (this.tintListCache == null) {
                this.tintListCache = new SparseArray<>();
            }
            // The cached list keeps the colors resolved on first use, so a later theme change on
            // the same context is not picked up.
            this.tintListCache.append(resId, tintList);
        }
        return tintList;
    }
}
