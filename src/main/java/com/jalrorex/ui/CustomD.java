/*
 * Shows a bitmap as a movable item whose placement is a Matrix built from a scale factor, a
 * rotation and a focus point that marks the image center. The bitmap constructors store these
 * values and call init(x, y), which builds the matrix and asks the hosting ICustom context which
 * item is active. On each touch, the scale, rotate and move detectors update the three values
 * through their listeners, and then the matrix is rebuilt. On ACTION_DOWN the host picks the item
 * that gets the gesture, and events go to that item if it is another CustomD. update also lets the
 * item carry text and two colors.
 */
package com.jalrorex.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalrorex.newux.GlideApp;
import com.jalrorex.utils.MoveGestureDetector;
import com.jalrorex.utils.RotateGestureDetector;
import com.zalbeza.main.R;

import java.util.Random;

public class CustomD extends  ImageView {
    public int mIndex = 0;
    private Bitmap mBitmap;
    private Context mContext;
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    private Matrix mMatrix = new Matrix();
    private int mScreenWidth;
    private int mScreenHeight;
    public int mImageWidth;
    public int mImageHeight;
    /**
     * Starting scale for new items; the bitmap constructor lowers it for wide bitmaps, and pinch
     * gestures keep it within 0.1 to 10.
     */
    public float mScaleFactor = 0.8f;
    public float mRotationDegrees = 0.f;
    public float mFocusX = 0.f;
    public float mFocusY = 0.f;
    private FrameLayout.LayoutParams mLayoutParams;
    private String mText = "";
    /**
     * Starts as image; update switches it to text, and nothing here switches it back.
     */
    private int mType = TYPE_IMAGE;
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_TEXT = 1;
    // Colors without alpha: fully transparent white and red
    private int mBorder = 0x00FFFFFF;
    private int mFill = 0x00FF0000;
    ICustom mActivity;
    private CustomD mCustom;
    /**
     * Static, so it is shared by every CustomD: clearing it makes all of them ignore touches, and
     * init(Context, Bitmap, ...) sets it back to true.
     */
    public static boolean isDraggable = true;
    public CustomDType customDType;
    public CustomD(Context c, Bitmap bm) {
        super(c);
        setBackgroundColor(0x00FFFFFF);
        float screenHeight = c.getResources().getDisplayMetrics().widthPixels;
        float screenWidth = c.getResources().getDisplayMetrics().widthPixels;
        float imageWidth = bm.getWidth();
        float requiredWidth = c.getResources().getDimension(R.dimen.crop_image_dp_new);
        // Shrinks only bitmaps wider than the dimension resource: with a 300px target and a 600px
        // bitmap the scale becomes 0.5, while a 200px bitmap keeps the 0.8 default.
        if (imageWidth > requiredWidth)
            mScaleFactor = requiredWidth / imageWidth;
        init(c, bm, screenWidth / 2, screenHeight / 3);
    }

    /**
     * Restores an item with a given focus, scale and rotation instead of deriving them from the
     * bitmap width.
     */
    public CustomD(Context c, Bitmap bm, float focusX, float focusY, float scalFactor, float rotationDegree) {
        super(c);
        setBackgroundColor(0x00FFFFFF);
        dynamicinit(c, bm, focusX, focusY, scalFactor, rotationDegree);
    }

    public CustomD(Context context, Bitmap bm, int i, int j) {
        super(context);
        setBackgroundColor(0x00FFFFFF);
        init(context, bm, i, j);
    }

    public CustomD(Context c, Bitmap bm, Boolean b) {
        super(c);
        setBackgroundColor(0x00FFFFFF);
        float screenHeight = c.getResources().getDisplayMetrics().widthPixels;
        float screenWidth = c.getResources().getDisplayMetrics().widthPixels;
        init(c, bm, screenWidth / 2, screenHeight / 2);
    }

    /**
     * These layout-style constructors place the item's center at (350, 350) with the default
     * scale.
     */
    public CustomD(Context context, AttributeSet attrs, int i, Bitmap bm) {
        super(context, attrs, i);
        init(context, bm, 350, 350);
    }

    public CustomD(Context context, AttributeSet attrs, Bitmap bm) {
        super(context, attrs);
        init(context, bm, 350, 350);

    }

    public CustomD(Context context, String imageName, float focusX, float focusY, float scalFactor, float rotateFactor) {
        super(context);
        setBackgroundColor(0x00FFFFFF);
        dynamicinit(context, imageName, focusX, focusY, scalFactor, rotateFactor);
    }

    public void dynamicinit(Context context, Bitmap bm, float focusX, float focusY, float scalFactor, float rotationDegree) {

        // Scale and rotation must be set before init(x, y), which builds the matrix from them and
        // from the bitmap size read below.
        mScaleFactor = scalFactor;
        mRotationDegrees = rotationDegree;
        mBitmap = bm;
        mContext = context;
        // The context must implement ICustom, otherwise this cast throws ClassCastException; the
        // same holds for every init path.
        mActivity = (ICustom) context;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        mScreenHeight = displaymetrics.heightPixels;
        mScreenWidth = displaymetrics.widthPixels;

        setImageBitmap(mBitmap);
        mImageHeight = mBitmap.getHeight();
        mImageWidth = mBitmap.getWidth();

        mMatrix.postScale(mScaleFactor, mScaleFactor);
        setImageMatrix(mMatrix);

        mScaleDetector = new ScaleGestureDetector(mContext, new ScaleListener());
        mRotateDetector = new RotateGestureDetector(mContext, new RotateListener());
        mMoveDetector = new MoveGestureDetector(mContext, new MoveListener());
        mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(mLayoutParams);
        setScaleType(ScaleType.MATRIX);
        setDrawingCacheEnabled(true);
        init(focusX, focusY);

    }
    /**
     * Sets scale, rotation and the gesture detectors, then loads a fixed remote image through
     * Glide at 100x100 into this view; it does not place the item or register it with the host.
     */
    public void dynamicinit(Context context, String imageName, float focusX, float focusY, float scalFactor, float rotationDegree) {

        mScaleFactor = scalFactor;
        mRotationDegrees = rotationDegree;
        mContext = context;
        mActivity = (ICustom) context;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        mScreenHeight = displaymetrics.heightPixels;
        mScreenWidth = displaymetrics.widthPixels;

        mScaleDetector = new ScaleGestureDetector(mContext, new ScaleListener());
        mRotateDetector = new RotateGestureDetector(mContext, new RotateListener());
        mMoveDetector = new MoveGestureDetector(mContext, new MoveListener());

        GlideApp.with(BaseApplication.getContext())
                .load("https://firebasestorage.googleapis.com/v0/b/sticker-app.example/o/1%2Fapp%2F0%2Fcategory%2F0%2Fsticker%2F1.png?alt=media&token=YOUR_STORAGE_TOKEN")
                .override(100,100)
                .into(this);
    }

    /**
     * Shared setup for the bitmap constructors: stores the bitmap and its size, switches to matrix
     * scaling with a full-parent frame layout, and creates the three gesture detectors before
     * init(x, y) positions the item.
     */
    public void init(Context context, Bitmap bm, float focusX, float focusY) {
        isDraggable = true;
        mBitmap = bm;
        mContext = context;
        mActivity = (ICustom) context;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        mScreenHeight = displaymetrics.heightPixels;
        mScreenWidth = displaymetrics.widthPixels;

        setImageBitmap(mBitmap);
        mImageHeight = mBitmap.getHeight();
        mImageWidth = mBitmap.getWidth();

        mMatrix.postScale(mScaleFactor, mScaleFactor);
        setImageMatrix(mMatrix);

        mScaleDetector = new ScaleGestureDetector(mContext, new ScaleListener());
        mRotateDetector = new RotateGestureDetector(mContext, new RotateListener());
        mMoveDetector = new MoveGestureDetector(mContext, new MoveListener());
        mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(mLayoutParams);
        setScaleType(ScaleType.MATRIX);
        setDrawingCacheEnabled(true);
        init(focusX, focusY);
    }

    /**
     * Only the stored size changes here; the matrix still reflects the old size until the next
     * touch event or init rebuilds it.
     */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        setImageBitmap(mBitmap);
        mImageHeight = mBitmap.getHeight();
        mImageWidth = mBitmap.getWidth();
    }


    /**
     * Rebuilds the matrix: scale, rotate about the scaled image's center, then translate that
     * center onto the focus. For a 200x100 bitmap at scale 0.5 and focus (300, 400), cX=50 and
     * cY=25, so the translation is (250, 375). Rotating before translating keeps the pivot at the
     * image center.
     */
    private void init(float x, float y) {
        mFocusX = x;
        mFocusY = y;
        float cX = (mImageWidth * mScaleFactor) / 2;
        float cY = (mImageHeight * mScaleFactor) / 2;
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, cX, cY);
        mMatrix.postTranslate(mFocusX - cX, mFocusY - cY);
        setImageMatrix(mMatrix);
        // Asks the host which item lies under the focus; onTouchEvent forwards gestures to that
        // item when it is not this one.
        mCustom = mActivity.activateImage(mFocusX, mFocusY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(ev==null){
            return false;
        }
        new Random().nextInt(2);
        // Returning false declines the gesture, so no later events of it reach this view.
        if(!isDraggable)
            return false;
        // The target is chosen only on ACTION_DOWN and kept for the rest of the gesture; a null
        // result means this view handles it.
        if(ev.getAction() == MotionEvent.ACTION_DOWN)
            mCustom = mActivity.activateImage(ev.getX(), ev.getY());
        if (mCustom != null && !mCustom.equals(this)) {
            mCustom.onTouchEvent(ev);
        } else {
            // All three detectors see every event, so pinch, twist and drag can act together; any
            // exception from them ends handling with false.
            try{
                mScaleDetector.onTouchEvent(ev);
                mRotateDetector.onTouchEvent(ev);
                mMoveDetector.onTouchEvent(ev);
            }catch(Exception e){
                return false;
            }

            // Same matrix as init(x, y), rebuilt from the fields the listeners just changed.
            float cX = (mImageWidth * mScaleFactor) / 2;
            float cY = (mImageHeight * mScaleFactor) / 2;
            mMatrix.reset();
            mMatrix.postScale(mScaleFactor, mScaleFactor);
            mMatrix.postRotate(mRotationDegrees, cX, cY);
            mMatrix.postTranslate(mFocusX - cX, mFocusY - cY);
            setImageMatrix(mMatrix);
        }
        // True keeps the rest of the gesture coming to this view.
        return true;
    } // onTouch Ends

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplies by the per-event factor and clamps: 8 times 1.5 gives 12, which is cut to
            // 10.
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            return true;
        }
    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // Accumulates the detector's per-event delta with the opposite sign.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            // Adds the focus movement, so the item's center follows the drag.
            mFocusX += d.x;
            mFocusY += d.y;
            return true;
        }
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }


    /**
     * Marks the item as text and stores the text and colors; nothing in this class draws them.
     */
    public void update(String modifiedText, int textBorderColor, int textFillColor) {
        mType = TYPE_TEXT;
        mText = modifiedText;
        mBorder = textBorderColor;
        mFill = textFillColor;
    }

    public int getBorderColor() {
        return mBorder;
    }

    public int getFillColor() {
        return mFill;
    }

    public String getText() {
        return mText;
    }

    public boolean isTextType() {
        return (mType == TYPE_TEXT);
    }

    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }

    };

}
