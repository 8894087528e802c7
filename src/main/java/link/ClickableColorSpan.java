/*
 * A clickable text span that colours its link text from a colour state list and forwards clicks to
 * an optional ClickListener.
 */
package link;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;

public class ClickableColorSpan extends ClickableSpan {

    public ColorStateList linkColor;
    public ClickListener clickListener;

    public ClickableColorSpan(Context context) {
        // 链接文字颜色资源
        linkColor = AppCompatResources.getColorStateList(context, 2131100339);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onClick2();
    }

    @Override
    public void onClick(@NonNull View widget) {
        // With no listener set, a click does nothing.
        if (clickListener != null) {
            clickListener.onClick2();
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // The colour is chosen for the paint's current drawable state, falling back to 0 (fully
        // transparent) when the list has no match.
        ds.setColor(linkColor.getColorForState(ds.drawableState, 0));
    }
}
