/*
 * Frame layout that reads an error layout resource from its styled attributes and inflates it at
 * construction. Once its own children are inflated, it adds that error view as a child and caches
 * it under the resource id. A retry click listener can be stored through setOnRetryClickListener.
 */
package com.oplus.findmyphone.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coloros.findmyphone.R;

public class LoadingLayout extends FrameLayout {

    private View.OnClickListener retryClickListener;
    private View errorView;
    /**
     * Maps a layout resource id to the view inflated from it; onFinishInflate stores the error
     * view here under layoutResId.
     */
    private SparseArray<View> viewCache = new SparseArray<>();
    private int layoutResId;
    private LayoutInflater layoutInflater;

    public LoadingLayout(@NonNull Context context) {
        this(context, null);
    }

    public LoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray= context.obtainStyledAttributes(attrs, R.styleable.LoadingLayout);
        // Uses R.layout.loading_error when the attribute at index 1 of the LoadingLayout styleable
        // is not set in XML.
        this.layoutResId = typedArray.getResourceId(1, R.layout.loading_error);
        this.layoutInflater = LayoutInflater.from(getContext());
        typedArray.recycle();
        // Inflated with a null parent, so it is not attached yet; onFinishInflate adds it after
        // any XML children, and in a FrameLayout that draws it on top of them.
        errorView = layoutInflater.inflate(layoutResId, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(errorView);
        viewCache.put(layoutResId, errorView);
    }

    public void setOnRetryClickListener(View.OnClickListener listener){
        retryClickListener = listener;
    }
}
