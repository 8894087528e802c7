package ui.statement;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable part of a statement text, drawn in the theme's accent colour without an underline.
 * Subclasses add what a tap does; the span's own onClick only drops the tap highlight.
 */
public class LinkSpan extends ClickableSpan {
    private final int linkColor;

    public LinkSpan(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorAccent});
        try {
            linkColor = a.getColor(0, 0xFF2B6DE5);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void onClick(View view) {
        view.cancelPendingInputEvents();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(linkColor);
        ds.setUnderlineText(false);
    }
}
