package com.jalrorex.utils;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports how far the line through the first two fingers turned while two or more fingers are on
 * the screen. The delta is the previous angle minus the current one, in degrees within
 * (-180, 180], so a listener that subtracts it from its rotation turns with the fingers (screen
 * y grows downwards, so a clockwise turn of the fingers gives a negative delta).
 */
public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        /**
         * @return true when the delta was used; otherwise it keeps adding up until it is.
         */
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final Context mContext;
    private final OnRotateGestureListener mListener;
    private float mPrevAngle;
    private boolean mHasPrevAngle;
    private float mRotationDegreesDelta;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        mContext = context;
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The fingers that make the line may change: take the angle again on the next move.
                mHasPrevAngle = false;
                mRotationDegreesDelta = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() < 2) {
                    mHasPrevAngle = false;
                    break;
                }
                float angle = getAngle(event);
                if (!mHasPrevAngle) {
                    mPrevAngle = angle;
                    mHasPrevAngle = true;
                    mRotationDegreesDelta = 0;
                    break;
                }
                mRotationDegreesDelta = normalize(mPrevAngle - angle);
                if (mListener.onRotate(this)) {
                    mPrevAngle = angle;
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHasPrevAngle = false;
                mRotationDegreesDelta = 0;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * @return the turn in degrees since the last delta the listener used (previous minus current).
     */
    public float getRotationDegreesDelta() {
        return mRotationDegreesDelta;
    }

    private static float getAngle(MotionEvent event) {
        double dx = event.getX(1) - event.getX(0);
        double dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    private static float normalize(float degrees) {
        while (degrees > 180f) {
            degrees -= 360f;
        }
        while (degrees <= -180f) {
            degrees += 360f;
        }
        return degrees;
    }
}
