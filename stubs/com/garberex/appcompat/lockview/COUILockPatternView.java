// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: the 3x3 pattern lock view.
package com.garberex.appcompat.lockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class COUILockPatternView extends View {
    public enum DisplayMode { Correct, Animate, Wrong }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    public static final class Cell {
        private final int row;
        private final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() { return row; }

        public int getColumn() { return column; }

        @Override
        public boolean equals(Object o) {
            return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
        }

        @Override
        public int hashCode() { return row * 3 + column; }

        @Override
        public String toString() { return "(row=" + row + ",clmn=" + column + ")"; }
    }

    private final List<Cell> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    private boolean stealth;
    private boolean tactile;

    public COUILockPatternView(Context context) { this(context, null); }
    public COUILockPatternView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setOnPatternListener(OnPatternListener l) { listener = l; }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    public void disableInput() { inputEnabled = false; }

    public void enableInput() { inputEnabled = true; }

    public void setInStealthMode(boolean inStealthMode) { stealth = inStealthMode; }

    public void setTactileFeedbackEnabled(boolean enabled) { tactile = enabled; }

    private Cell cellAt(float x, float y) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return null;
        }
        int col = (int) ((x - getPaddingLeft()) * 3 / w);
        int row = (int) ((y - getPaddingTop()) * 3 / h);
        if (col < 0 || col > 2 || row < 0 || row > 2) {
            return null;
        }
        return new Cell(row, col);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                displayMode = DisplayMode.Correct;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCell(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                addCell(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                addCell(event.getX(), event.getY());
                if (listener != null) {
                    if (pattern.isEmpty()) {
                        listener.onPatternCleared();
                    } else {
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void addCell(float x, float y) {
        Cell cell = cellAt(x, y);
        if (cell != null && !pattern.contains(cell)) {
            pattern.add(cell);
            if (tactile) {
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
            if (listener != null) {
                listener.onPatternCellAdded(new ArrayList<>(pattern));
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cw = getWidth() / 3f;
        float ch = getHeight() / 3f;
        float r = Math.min(cw, ch) / 8f;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                boolean on = !stealth && pattern.contains(new Cell(row, col));
                paint.setColor(on ? (displayMode == DisplayMode.Wrong ? Color.RED : Color.BLUE) : Color.GRAY);
                canvas.drawCircle(cw * col + cw / 2, ch * row + ch / 2, on ? r * 1.5f : r, paint);
            }
        }
    }
}
