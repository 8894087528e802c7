// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: a preference row with an input field.
package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garberex.appcompat.edittext.COUIInputView;

public class COUIInputPreference extends COUIPreference {
    public COUIInputPreference(Context context) { super(context); }
    public COUIInputPreference(Context context, AttributeSet attrs) { super(context, attrs); }

    /** The input view of a card-list row; it holds a container (id layout_container) for views beside the field. */
    public static class COUICardListItemInputView extends COUIInputView {
        public COUICardListItemInputView(Context context) { this(context, null); }
        public COUICardListItemInputView(Context context, AttributeSet attrs) {
            super(context, attrs);
            FrameLayout container = new FrameLayout(context);
            int id = getResources().getIdentifier("layout_container", "id", context.getPackageName());
            if (id != 0) {
                container.setId(id);
            }
            addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
