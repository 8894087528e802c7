/*
 * Lays out a numeric keypad: eleven keys in a 3-column grid, with "1" to "9" in three rows and
 * then "0" and delete. A custom layout manager shifts the last two keys one column right, giving a
 * bottom row of blank, 0, delete. It always lays out left to right. Touch splitting is off so
 * touches are not split across several keys. Key listeners are handed to the adapter.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.findphone.client.listener.KeyListener;

import java.util.Arrays;
import java.util.List;

public class SecureKeyBoardView extends RecyclerView {
    private KeyBoardAdapter keyAdapter;
    /**
     * Order matters: positions 9 and 10 must be "0" and the delete tag, which the layout override
     * moves.
     */
    private final String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "tag_delete"};

    public SecureKeyBoardView(Context context) {
        this(context, null);
    }

    public SecureKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayout(context);
    }

    /**
     * 初始化键盘布局
     * @param context
     */
    private void setupLayout(Context context) {

        setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        // Turns off touch splitting, so a second finger's touch is not sent to a different key
        // while the first is down.
        setMotionEventSplittingEnabled(false);
        GridLayoutManager keyBoardLayoutManager = new GridLayoutManager(context, 3) {
            @Override
            public void layoutDecoratedWithMargins(View child, int left, int top, int right, int bottom) {
                // The shift applies only when exactly eleven children are attached; any other
                // count uses the plain grid.
                if(getChildCount() != 11) {
                    super.layoutDecoratedWithMargins(child, left, top, right, bottom);
                    return;
                }

                // 0键和删除键各右移一列，这个方法原型是将child的内容放置于这四个指定点之间。
                if (getPosition(child) == 9) {
                    // With column 0 spanning 0 to w, position 9 becomes left w and right 2w, which
                    // is column 1.
                    left = right;
                    right *= 2;
                }

                if (getPosition(child) == 10) {
                    // Position 10 normally spans w to 2w; it becomes left 2w and right 2w*2 - w =
                    // 3w, which is column 2.
                    int newLeft = right;
                    right = right * 2 - left;
                    left = newLeft;
                }

                super.layoutDecoratedWithMargins(child, left, top, right, bottom);
            }

            //始终按从左到右布局，不随RTL语言倒置
            @Override
            protected boolean isLayoutRTL() {
                return false;

            }
        };
        setLayoutManager(keyBoardLayoutManager);
        List<String> keyDatas = Arrays.asList(keys);
        keyAdapter = new KeyBoardAdapter(keyDatas);
        setAdapter(keyAdapter);
    }

    /**
     * 增加键盘按键的监听
     * @param keyListener
     */
    public void addKeyListener(KeyListener keyListener) {
        // Null listeners are ignored; the adapter exists once the constructor has run setupLayout.
        if (keyListener != null && keyAdapter != null) {
            keyAdapter.addListener(keyListener);
        }
    }
}
