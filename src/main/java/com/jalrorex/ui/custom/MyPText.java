/*
 * A TextView whose onDraw never calls super, so normal text drawing is replaced. It draws the text
 * plus an extra "h" along a vertical line at 9/11 of the view's width, from near the bottom up to
 * the top padding, with a fixed shadow on the paint. The setShadowLayer override only records its
 * arguments and requests a redraw, without passing them to TextView.
 */
package com.jalrorex.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyPText extends TextView {
    private float mRadius;
    private float mDx;
    private float mDy;
    int mColor;

    public MyPText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyPText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPText(Context context) {
        super(context);
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color){
        mRadius = radius;
        mDx = dx;
        mDy = dy;
        mColor = color;
        invalidate();
    }
    @Override
    protected void onDraw(Canvas canvas)
    {
        // Uses the default colour of the colour state list, ignoring pressed or other states.
        int textColor = getTextColors().getDefaultColor();
        int botHeight = getPaddingBottom();
        int topHeight = getPaddingTop();


        int myWidth = this.getWidth();
        int myHeight = this.getHeight();

        TextPaint p = getPaint();

        p.setColor(textColor); // you can change your color here if you want to override the default color

        // Example: a width of 220 puts the line at x 180.
        float circleAt = ( (float) (myWidth * 9) / 11);
        float x = circleAt;
        // Vertical path from the bottom to the top padding
        Path path = new Path();
        // Move to the starting point
        path.moveTo(x, (myHeight - botHeight - topHeight));
        path.lineTo(x, topHeight);
        // Set on the view's shared paint, so it stays on for later draws.
        p.setShadowLayer(5f, 10f, 10f, 0xffff00ff);
        canvas.drawTextOnPath(getText().toString() + "h", path, 0, 0, p);
    }
}
