package com.jalrorex.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Transparent layer that SActivity adds over the sticker container. While its DrawingToolView is
 * shown and drives this view, every finger stroke is recorded as a path with the tool's current
 * colour and width and drawn here, so it becomes part of the sticker when the container is drawn
 * for saving or sharing. When the tool is closed the view lets touches through to the stickers
 * below and keeps its strokes.
 */
public class DrawingView extends View {

    private static class Stroke {
        final Path path = new Path();
        final int color;
        final float width;

        Stroke(int color, float width) {
            this.color = color;
            this.width = width;
        }
    }

    private final ArrayList<Stroke> mStrokes = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private DrawingToolView mDrawingTool;
    private Stroke mCurrent;
    private float mLastX, mLastY;
    private boolean mMoved;

    public DrawingView(Context context) {
        super(context);
        // SActivity adds this view without layout params; it has to cover the whole container.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setDrawingTool(DrawingToolView drawingTool) {
        mDrawingTool = drawingTool;
    }

    private boolean isDrawing() {
        return mDrawingTool != null
                && mDrawingTool.getVisibility() == VISIBLE
                && mDrawingTool.getDrawingView() == this;
    }

    void clear() {
        mStrokes.clear();
        mCurrent = null;
        invalidate();
    }

    void undo() {
        if (!mStrokes.isEmpty()) {
            mStrokes.remove(mStrokes.size() - 1);
            mCurrent = null;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isDrawing()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrent = new Stroke(mDrawingTool.getColor(), mDrawingTool.getBrushWidth());
                mCurrent.path.moveTo(x, y);
                mStrokes.add(mCurrent);
                mLastX = x;
                mLastY = y;
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrent == null) {
                    break;
                }
                for (int i = 0; i < event.getHistorySize(); i++) {
                    lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (mCurrent == null) {
                    break;
                }
                if (mMoved) {
                    mCurrent.path.lineTo(x, y);
                } else {
                    // A tap leaves a dot of the brush width.
                    mCurrent.path.lineTo(x + 0.1f, y);
                }
                mCurrent = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                mCurrent = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    // Smooths the stroke with a quadratic curve through the midpoints of successive touch points.
    private void lineTo(float x, float y) {
        mCurrent.path.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
        mLastX = x;
        mLastY = y;
        mMoved = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Stroke stroke : mStrokes) {
            mPaint.setColor(stroke.color);
            mPaint.setStrokeWidth(stroke.width);
            canvas.drawPath(stroke.path, mPaint);
        }
    }
}
