package com.jalrorex.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView that draws its text with an outline: the glyphs are first stroked in the border colour,
 * then filled in the text colour on top. TempAdapter uses it (layout temp, id temp1) as the
 * outlined copy of every text sticker. No outline is drawn while the border colour is transparent.
 */
public class BorderTextView extends TextView {

    // Stroke width as a share of the text size; half of it shows outside the glyphs.
    private static final float BORDER_WIDTH_FACTOR = 0.2f;

    private int mBorderColor = Color.TRANSPARENT;

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderTextView(Context context) {
        super(context);
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null && Color.alpha(mBorderColor) != 0) {
            TextPaint paint = getPaint();
            int fillColor = paint.getColor();
            Paint.Style style = paint.getStyle();
            float strokeWidth = paint.getStrokeWidth();
            Paint.Join join = paint.getStrokeJoin();

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(getTextSize() * BORDER_WIDTH_FACTOR);
            paint.setColor(mBorderColor);

            // The same place TextView draws its layout: inside the compound padding, moved down
            // by the vertical gravity.
            canvas.save();
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + getVerticalOffset(layout));
            layout.draw(canvas);
            canvas.restore();

            paint.setStyle(style);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeJoin(join);
            paint.setColor(fillColor);
        }
        super.onDraw(canvas);
    }

    private int getVerticalOffset(Layout layout) {
        int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        if (gravity == Gravity.TOP) {
            return 0;
        }
        int boxHeight = getMeasuredHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
        int textHeight = layout.getHeight();
        if (textHeight >= boxHeight) {
            return 0;
        }
        if (gravity == Gravity.BOTTOM) {
            return boxHeight - textHeight;
        }
        return (boxHeight - textHeight) / 2;
    }
}
