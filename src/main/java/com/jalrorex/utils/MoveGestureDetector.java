package com.jalrorex.utils;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the centroid of the fingers on the screen moved (the focus delta) while one or
 * more fingers are dragged. When a finger goes down or up the centroid is taken again from the
 * next move, so a change in the number of fingers does not make the target jump.
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        /**
         * @return true when the delta was used; otherwise it keeps adding up until it is.
         */
        boolean onMove(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final Context mContext;
    private final OnMoveGestureListener mListener;
    private final PointF mFocusDelta = new PointF();
    private float mPrevFocusX;
    private float mPrevFocusY;
    private boolean mHasPrevFocus;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        mContext = context;
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPrevFocus(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The centroid changes with the number of fingers: start again from the next move.
                mHasPrevFocus = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mHasPrevFocus) {
                    setPrevFocus(event);
                    break;
                }
                float focusX = getFocusX(event);
                float focusY = getFocusY(event);
                mFocusDelta.set(focusX - mPrevFocusX, focusY - mPrevFocusY);
                if (mListener.onMove(this)) {
                    mPrevFocusX = focusX;
                    mPrevFocusY = focusY;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHasPrevFocus = false;
                mFocusDelta.set(0, 0);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * @return the centroid's movement in pixels since the last delta the listener used.
     */
    public PointF getFocusDelta() {
        return mFocusDelta;
    }

    private void setPrevFocus(MotionEvent event) {
        mPrevFocusX = getFocusX(event);
        mPrevFocusY = getFocusY(event);
        mHasPrevFocus = true;
        mFocusDelta.set(0, 0);
    }

    private static float getFocusX(MotionEvent event) {
        int count = event.getPointerCount();
        float sum = 0;
        for (int i = 0; i < count; i++) {
            sum += event.getX(i);
        }
        return sum / count;
    }

    private static float getFocusY(MotionEvent event) {
        int count = event.getPointerCount();
        float sum = 0;
        for (int i = 0; i < count; i++) {
            sum += event.getY(i);
        }
        return sum / count;
    }
}
