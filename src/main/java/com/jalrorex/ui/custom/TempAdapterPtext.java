/*
 * Compound view that inflates a layout holding eight MyPText children and pushes every text, size,
 * color, typeface and shadow setting to all eight at once. The children are looked up in
 * onFinishInflate, so every setter needs inflation to have finished first. setShadowRadius is the
 * one method that treats the copies differently, giving each its own shadow offset.
 */
package com.jalrorex.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalbeza.main.R;

/**
 * The eight children show the same text, and each setter fans its value out to all of them so the
 * copies stay identical apart from their shadows.
 */
public class TempAdapterPtext extends LinearLayout {
    private FrameLayout mFrame;
    private FrameLayout.LayoutParams mFrameLP;
    private MyPText sview1;
    private MyPText sview2;
    private MyPText sview3;
    private MyPText sview4;
    private MyPText sview5;
    private MyPText sview6;
    private MyPText sview7;
    private MyPText sview8;
    /**
     * Both constructors only store the context, and it must be an Activity because onFinishInflate
     * casts it to one to reach its layout inflater.
     */
    private Context mContext;

    public TempAdapterPtext(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    public TempAdapterPtext(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity) mContext).getLayoutInflater().inflate(R.layout.my_p_text, this);
        // The children are looked up only after my_p_text is inflated into this view; until then
        // every sviewN field is null and any setter call fails with a NullPointerException.
        mFrame = (FrameLayout) findViewById(R.id.my_content);
        sview1 = (MyPText) findViewById(R.id.temp_1);
        sview2 = (MyPText) findViewById(R.id.temp_2);
        sview3 = (MyPText) findViewById(R.id.temp_3);
        sview4 = (MyPText) findViewById(R.id.temp_4);
        sview5 = (MyPText) findViewById(R.id.temp_5);
        sview6 = (MyPText) findViewById(R.id.temp_6);
        sview7 = (MyPText) findViewById(R.id.temp_7);
        sview8 = (MyPText) findViewById(R.id.temp_8);
        mFrameLP = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mFrameLP.gravity = Gravity.CENTER;
    }

    public void init(String Text) {
        sview1.setText(Text);
        sview2.setText(Text);
        sview3.setText(Text);
        sview4.setText(Text);
        sview5.setText(Text);
        sview6.setText(Text);
        sview7.setText(Text);
        sview8.setText(Text);
    }

    public void setSize(int size) {
        sview1.setTextSize(size);
        sview2.setTextSize(size);
        sview3.setTextSize(size);
        sview4.setTextSize(size);
        sview5.setTextSize(size);
        sview6.setTextSize(size);
        sview7.setTextSize(size);
        sview8.setTextSize(size);


    }

    public void setColor(int color) {

        sview1.setTextColor(color);
        sview2.setTextColor(color);
        sview3.setTextColor(color);
        sview4.setTextColor(color);
        sview5.setTextColor(color);
        sview6.setTextColor(color);
        sview7.setTextColor(color);
        sview8.setTextColor(color);

    }

    /**
     * Each copy gets the offset mirrored into a different direction: with dx=2 and dy=3 the
     * offsets are (2,3), (-2,-3), (-2,3), (2,-3), (0,3), (2,0), (-2,0) and (0,-3), so the eight
     * copies cast shadows toward all four diagonals and all four axes around the text.
     */
    public void setShadowRadius(int radius, int dx, int dy, int color) {

        sview1.setShadowLayer(radius, dx, dy, color);
        sview2.setShadowLayer(radius, -dx, -dy, color);
        sview3.setShadowLayer(radius, -dx, dy, color);
        sview4.setShadowLayer(radius, dx, -dy, color);

        // The axis-aligned copies zero one component, so a zero dx or dy makes some of these
        // offsets match others; with dx=0, sview5 and sview1 both get (0,dy).
        sview5.setShadowLayer(radius, 0, dy, color);
        sview6.setShadowLayer(radius, dx, 0, color);
        sview7.setShadowLayer(radius, -dx, 0, color);
        sview8.setShadowLayer(radius, 0, -dy, color);
    }

    public void setTextType(Typeface tf) {

        sview1.setTypeface(tf);
        sview2.setTypeface(tf);
        sview3.setTypeface(tf);
        sview4.setTypeface(tf);
        sview5.setTypeface(tf);
        sview6.setTypeface(tf);
        sview7.setTypeface(tf);
        sview8.setTypeface(tf);
    }

}
