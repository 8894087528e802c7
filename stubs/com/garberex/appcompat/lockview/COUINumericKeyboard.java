// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: the on-screen numeric keypad (digits, a left and a right key).
package com.garberex.appcompat.lockview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.GridLayout;

public class COUINumericKeyboard extends GridLayout {
    public interface OnClickItemListener {
        void onClickNumber(int number);

        void onClickLeft();

        void onClickRight();
    }

    /** Right-key style: delete. */
    public int mDeleteStyle = 1;
    private int rightStyle;
    private OnClickItemListener listener;
    private final Button[] keys = new Button[12];

    public COUINumericKeyboard(Context context) { this(context, null); }
    public COUINumericKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        for (int i = 0; i < 12; i++) {
            Button key = new Button(context);
            final int index = i;
            if (i < 9) {
                key.setText(String.valueOf(i + 1));
            } else if (i == 10) {
                key.setText("0");
            } else {
                key.setText(i == 9 ? "" : "\u232B");
            }
            key.setOnClickListener(v -> onKey(index));
            keys[i] = key;
            addView(key);
        }
    }

    private void onKey(int index) {
        if (listener == null || !isEnabled()) {
            return;
        }
        if (index < 9) {
            listener.onClickNumber(index + 1);
        } else if (index == 10) {
            listener.onClickNumber(0);
        } else if (index == 9) {
            listener.onClickLeft();
        } else {
            listener.onClickRight();
        }
    }

    public void setOnClickItemListener(OnClickItemListener l) { listener = l; }

    public void setRightStyle(int style) {
        rightStyle = style;
        keys[11].setText(style == mDeleteStyle ? "\u232B" : "");
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (Button key : keys) {
            key.setEnabled(enabled);
        }
    }
}
