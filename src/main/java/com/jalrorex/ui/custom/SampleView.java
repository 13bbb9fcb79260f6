/*
 * Draws a fixed string in red outlined serif glyphs along a closed oval path that is rebuilt from
 * the canvas size on every draw. The constructor prepares the shared Paint and a Path object,
 * onDraw refills that Path through makePath and then restyles the same Paint before drawing, and
 * onSizeChanged records half the new width in mX.
 */
package com.jalrorex.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

public class SampleView extends View {
    private static final String TEXTONPATH = "Good Morning Group members";
    private static final String POSTEXT = "Positioned";
    
    private static final String TEXT_C = "Center";
    private static final String TEXT_L = "Left";
    private static final String TEXT_R = "Right";
    
    private Paint   mPaint;
    private Paint   mPathPaint;
    private float   mX;
    private float[] mPos;
    private static final int DY = 30;

    /**
     * The oval spans from (50, 50) to the canvas width and height, and the arc starts at 45
     * degrees and sweeps a full 360, so the path is a closed loop around the oval.
     */
    private static void makePath(Path p, Canvas canvas) {
        	// The oval is inset by 50 only at the top and left, so on a 1080 by 1920 canvas it
        	// runs from (50, 50) to (1080, 1920).
        	RectF oval =
                    new RectF(50, 50, canvas.getWidth(), canvas.getHeight());
            
            p.reset();
            p.moveTo( 20, 0);
            p.addArc(oval, 45, 360);
    }
    
    /**
     * Returns interleaved x,y pairs, one pair per glyph width reported by getTextWidths, with x
     * the running sum of the earlier widths; widths 10 and 12 with y 0 give {0, 0, 10, 0}.
     */
    private float[] buildTextPositions( String text, float y, Paint paint) {
        float[] widths = new float[text.length()];
        int count = paint.getTextWidths(text, widths);
        // Sized from the count getTextWidths returns rather than from the text length, so only
        // measured glyphs get a slot.
        float[] pos = new float[count * 2];
        float x = 0;
        for (int i = 0; i < count; i++) {
            pos[i*2 + 0] = x;
            pos[i*2 + 1] = y;
            x += widths[i];
        }
        return pos;
    }

    public SampleView(Context context) {
        super(context);
    	
        setFocusable(true);
        
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(60);
        mPaint.setTypeface(Typeface.SERIF);
        mPaint.setStrokeWidth(5);
        // STROKE style draws the text as outlines; the stroke width of 5 set above is replaced by
        // 2 in onDraw before anything is drawn.
        mPaint.setStyle(Paint.Style.STROKE);
        
        mPos = buildTextPositions(POSTEXT, 0, mPaint);
        
        
        mPath = new Path();
    }
    
    private Path mPath;
    
    @Override protected void onDraw(Canvas canvas) {
        // The path depends on the canvas size, so it is reset and rebuilt on each draw instead of
        // once in the constructor.
        makePath(mPath, canvas);
        
        Paint p = mPaint;
        p.setTextAlign(Paint.Align.RIGHT);
        p.setColor(Color.RED);
        mPaint.setStrokeWidth(2);
        
        canvas.drawTextOnPath(TEXTONPATH, mPath, 0, 0, p);
    }
    
    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w,h,oldw,oldh);
        mX = w * 0.5f;  // remember the center of the screen
    }
}
