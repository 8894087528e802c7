/*
 * Draws the view as a row of six dots instead of its text. The constructor reads stroke, radius
 * and colour values from the SecureTextView styled attributes. onDraw first paints all six dots in
 * a background colour, then repaints the first N dots in fillColor, where N is the length of the
 * trimmed text. super.onDraw is never called, so the TextView's own characters are not rendered.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.coloros.findmyphone.R;
import find.log.LogUtil2;

public class SecureTextView extends TextView {
    private int lineWidth; //线条宽
    private int lineRadius;//矩形圆角的弧度
    private int lineColor;//线条颜色
    private int circleRadius; //填充的圆半径
    private int fillColor;      //填充色
    private Paint paint;
    private RectF rect;
    private final int maxLength = 6; //圆点个数

    public SecureTextView(Context context) {
        this(context, null);
    }

    public SecureTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SecureTextView);

        // Attributes are read by their index in the styleable array. getDimension returns pixels,
        // so the defaults 2f and 10f are raw pixel values, and the int cast drops any fraction.
        lineWidth = (int) typedArray.getDimension(4, 2f);
        lineRadius = (int) typedArray.getDimension(3, 10f);
        lineColor = typedArray.getColor(2, Color.BLACK);
        circleRadius = (int) typedArray.getDimension(1, 10f);
        fillColor = typedArray.getColor(0, Color.BLACK);

        typedArray.recycle();
        LogUtil2.e("SecretTextView", "mLineWidth = " + lineWidth);
        LogUtil2.e("SecretTextView", "mLineRadius = " + lineRadius);
        LogUtil2.e("SecretTextView", "mCircleRadius = " + circleRadius);

        initPaint();
    }

    private void initPaint() {
        // Anti-aliasing is set once here. onDraw switches the style and colour on this same Paint
        // on every pass.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lineWidth);
        rect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getContext().getColor(R.color.secret_password_circle_bg));
        //两个点之间的水平距离
        int space = (int) getContext().getResources().getDimension(R.dimen.auth_10_dp);
        //第一个圆点的圆心横坐标，使整排圆点水平居中
        int startx = (getWidth() - circleRadius * 2 * maxLength - space * (maxLength - 1)) / 2 + circleRadius;
        // Dot i has its centre at startx + i*(2r + space). For example, with width 400, r 10 and
        // space 20, startx is (400 - 120 - 100)/2 + 10 = 100, which gives centres 100, 140 … 300
        // and a 90 px margin on each side. The y centre equals r, so the dots touch the top edge.
        for (int i = 0; i < maxLength; i++) {
            canvas.drawCircle(startx + circleRadius * 2 * i + space * i, circleRadius, circleRadius, paint);
        }
        paint.setColor(fillColor);
        //按已输入的字符数填充圆点
        String text = getText().toString().trim();
        // The fill loop reuses the x formula from the background loop, so each filled dot lands
        // exactly on a background dot. Leading and trailing spaces are removed by trim and do not
        // count.
        for (int i = 0; i < text.length(); i++) {
            canvas.drawCircle(startx + circleRadius * 2 * i + space * i, circleRadius, circleRadius, paint);
        }
    }
}
