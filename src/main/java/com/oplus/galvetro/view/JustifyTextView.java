/*
 * Draws its own text line by line, stretching each wrapped line to the full view width. onDraw
 * takes line breaks from the TextView layout, tracks the baseline in baseY and the width in
 * measuredWidth, and hands the lines to drawJustifiedLine. That method reads both fields, draws a
 * two-space indent unstretched and spreads the remaining characters evenly. The base onDraw is not
 * called, so this loop is the only text drawing.
 */
package com.oplus.galvetro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class JustifyTextView extends TextView {
    /**
     * Baseline of the line being drawn; onDraw sets it and drawJustifiedLine reads it, so it only
     * means something during a draw.
     */
    public int baseY;
    public int measuredWidth;

    public JustifyTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Spreads the characters of a line so that the line fills the whole view width.
    public final void drawJustifiedLine(Canvas canvas, int lineStart, String line, float lineWidth) {
        float x = 0.0f;
        if (hasLeadingIndent(lineStart, line)) {
            canvas.drawText("  ", 0.0f, this.baseY, getPaint());
            x = 0.0f + Layout.getDesiredWidth("  ", getPaint());
            line = line.substring(2);
        }
        // Gap added between characters so the line reaches the view width, e.g. width 300, text
        // 260, 21 characters: 40 / 20 = 2.0 px.
        float spacing = (this.measuredWidth - lineWidth) / (line.length() - 1);
        for (int i = 0; i < line.length(); i++) {
            String ch = String.valueOf(line.charAt(i));
            float charWidth = Layout.getDesiredWidth(ch, getPaint());
            // Characters are drawn one at a time, and x then moves by the character's width plus
            // the gap; e.g. widths of 10 and a gap of 2 place the characters at 0, 12, 24.
            canvas.drawText(ch, x, this.baseY, getPaint());
            x += charWidth + spacing;
        }
    }

    public final boolean hasLeadingIndent(int lineStart, String line) {
        // True only for lines longer than three characters that begin with two spaces.
        return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }

    public final boolean doesNotEndWithNewline(String line) {
        // A trailing '\n' marks a paragraph end, which onDraw draws unstretched; an empty line
        // also returns false.
        return line.length() != 0 && line.charAt(line.length() - 1) != '\n';
    }

    @Override
    public void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        this.measuredWidth = getMeasuredWidth();
        String text = (String) getText();
        this.baseY = 0;
        // The first baseline sits 1.5 text sizes down, e.g. a 40 px text size gives a baseY of 60;
        // each line then adds getLineHeight.
        this.baseY = (int) (0 + (getTextSize() * 1.5d));
        Layout layout = getLayout();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            String line = text.substring(lineStart, lineEnd);
            float desiredWidth = Layout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            // Only lines that wrap mid-paragraph are stretched; the last line and lines ending a
            // paragraph are drawn as they are at x = 0.
            if (doesNotEndWithNewline(line) && i < layout.getLineCount() - 1) {
                drawJustifiedLine(canvas, lineStart, line, desiredWidth);
            } else {
                canvas.drawText(line, 0.0f, this.baseY, paint);
            }
            this.baseY += getLineHeight();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
