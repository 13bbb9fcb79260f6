/*
 * Inflates a layout of seven text views on first attach and keeps them showing the same text,
 * size, color and bold typeface. Each view's shadow is shifted a different way, so the layered
 * copies form an outline. The setters reach the child views directly, so they must run after
 * onAttachedToWindow; before it the fields are null. update applies the text, then the shadow
 * color, then the fill color.
 */
package com.jalrorex.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbeza.main.R;

public class CustomText extends LinearLayout {
    private TextView myadapter1;
    private FrameLayout mFrame;
    private LayoutParams mFrameLP;
    private int mBorderColor;
    private int mFillColor;
    private String mText = "";
    private StickerView sview1;
    private StickerView sview2;
    private MyListView ladapter1, ladapter2;
    private StickText stickerHeaderTxt;
    private StickText sticketFotterTxt;
    private Context mContext;

    public CustomText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    public CustomText(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onAttachedToWindow runs again after each detach and reattach; this guard keeps the
        // layout from being inflated a second time.
        if (mFrame != null) {
            return;
        }

        inflate(getContext(), R.layout.temp, this);
        mFrame = (FrameLayout) findViewById(R.id.my_content);
        sview1 = (StickerView) findViewById(R.id.stciker_view_1);
        sview2 = (StickerView) findViewById(R.id.stciker_view_2);
        ladapter1 = (MyListView) findViewById(R.id.custom_holder_1);
        ladapter2 = (MyListView) findViewById(R.id.custom_holder_2);
        myadapter1 = (TextView) findViewById(R.id.temp1);
        stickerHeaderTxt = (StickText) findViewById(R.id.list_view_1);
        sticketFotterTxt = (StickText) findViewById(R.id.list_view_2);
        mFrameLP = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mFrame.setLayoutParams(mFrameLP);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }


    /**
     * The shadow radius 2 and offset 6 are fixed here; textBorderColor only sets the shadow color.
     */
    public void update(String modifiedText, int textBorderColor, int textFillColor) {
        init(modifiedText);
        mBorderColor = textBorderColor;
        mFillColor = textFillColor;
        setShadowRadius(2, 6, 6, textBorderColor);
        setColor(mFillColor);
    }

    /**
     * Only the text changes; size, colors and shadows stay as set before.
     */
    public void init(String text) {
        mText = text;
        sview1.setText(text);
        sview2.setText(text);
        ladapter1.setText(text);
        ladapter2.setText(text);
        myadapter1.setText(text);
        stickerHeaderTxt.setText(text);
        sticketFotterTxt.setText(text);
    }


    public void setSize(int textSize) {
        sview1.setTextSize(textSize);
        sview2.setTextSize(textSize);
        ladapter1.setTextSize(textSize);
        ladapter2.setTextSize(textSize);
        myadapter1.setTextSize(textSize);
        stickerHeaderTxt.setTextSize(textSize);
        sticketFotterTxt.setTextSize(textSize);
    }

    public void setColor(int textFillColor) {
        mFillColor = textFillColor;
        sview1.setTextColor(textFillColor);
        sview2.setTextColor(textFillColor);
        ladapter1.setTextColor(textFillColor);
        ladapter2.setTextColor(textFillColor);
        myadapter1.setTextColor(textFillColor);
        stickerHeaderTxt.setTextColor(textFillColor);
        sticketFotterTxt.setTextColor(textFillColor);
    }

    /**
     * select is passed as the shadow radius. Offsets fan out by sign: with dx=6 and dy=6 the views
     * get (6,6), (-6,-6), (-6,6), (6,-6), (0,6), (-6,0) and (0,-6), so the shadows surround the
     * text on all sides.
     */
    public void setShadowRadius(
            int select, int dx, int dy, int color) {
        mBorderColor = color;
        sview1.setShadowLayer(select, dx, dy, color);
        sview2.setShadowLayer(select, -dx, -dy, color);
        ladapter1.setShadowLayer(select, -dx, dy, color);
        ladapter2.setShadowLayer(select, dx, -dy, color);
        myadapter1.setShadowLayer(select, 0, dy, color);
        stickerHeaderTxt.setShadowLayer(select, -dx, 0, color);
        sticketFotterTxt.setShadowLayer(select, 0, -dy, color);
    }

    /**
     * Every copy uses the given typeface in bold, whatever style it already carries.
     */
    public void setTextType(Typeface tf) {
        sview1.setTypeface(tf, Typeface.BOLD);
        sview2.setTypeface(tf, Typeface.BOLD);
        ladapter1.setTypeface(tf, Typeface.BOLD);
        ladapter2.setTypeface(tf, Typeface.BOLD);
        myadapter1.setTypeface(tf, Typeface.BOLD);
        stickerHeaderTxt.setTypeface(tf, Typeface.BOLD);
        sticketFotterTxt.setTypeface(tf, Typeface.BOLD);
    }

    /**
     * The getters return the last values passed in, not values read back from the views.
     */
    public int getBorderColor() {
        return mBorderColor;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public String getText() {
        return mText;
    }
}
