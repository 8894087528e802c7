/*
 * An image view that loads images through a shared TintManager instead of straight from resources.
 * The two shorter constructors pass null attributes and a zero style to the full one. The full
 * constructor reads the background and source from the XML attributes and applies them, then
 * fetches the manager for the context.
 */
package com.oplus.findphone.client.view.tint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.TintTypedArray;

import ui.tint.TintManager;

/**
 * Tint aware ImageView
 */

public class TintImageView extends AppCompatImageView {
    /**
     * Index order matters: the constructor reads index 0 as the background and index 1 as the
     * image source.
     */
    public static final int[] TINT_ATTRS = {
            android.R.attr.background, android.R.attr.src
    };
    public final TintManager tintManager;
    public TintImageView(Context context) {
        this(context, null);
    }
    @Override
    public void setImageResource(@DrawableRes int resId) {
        // The tint manager, not the view's own loader, resolves the id, so the drawable shown is
        // whatever the manager returns for that id.
        setImageDrawable(this.tintManager.getDrawable(resId));
    }

    public TintImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    @SuppressLint({"RestrictedApi"})
    public TintImageView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(getContext(), attrs, TINT_ATTRS, defStyleAttr, 0);
        if(a.length() > 0){
            if(a.hasValue(0)){
                setBackgroundDrawable(a.getDrawable(0));
            }
            if(a.hasValue(1)) {
                setImageDrawable(a.getDrawable(1));
            }
        }
        // The typed array is recycled whether or not any attribute was present.
        a.recycle();
        this.tintManager = TintManager.getInstance(context);
    }
}
