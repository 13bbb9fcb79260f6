/*
 * Inflates the same R.layout.temp with seven text children, and also remembers the last text,
 * border colour and fill colour so the getters can report them. update is the combined entry
 * point: it sets the text, then border shadows, then fill colour. The single-argument constructor
 * inflates directly, while an XML-created instance inflates in onFinishInflate. Children are
 * located in onFinishInflate and again in onAttachedToWindow, so with the single-argument
 * constructor the setters can run only after the view is attached.
 */
package com.jalrorex.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalbeza.main.R;

public class TempAdapterMain extends LinearLayout {
    /**
     * Starts empty so getText has a string to return before init has run.
     */
    private String mText = "";
    /**
     * Both colours stay 0 until setShadowRadius or setColor records one, so the getters return 0
     * before that.
     */
    private int mBorderColor;
    private int mFillColor;

    private StickerView sview1;
    private StickerView sview2;

    private MyListView ladapter1;
    private MyListView ladapter2;

    private TextView myadapter1;

    private StickText stickerHeaderTxt;
    private StickText sticketFotterTxt;
    private ImageView sImage;
    private ConstraintLayout mFrame;
    private LinearLayout.LayoutParams mFrameLP;
    private Context mContext;


    public TempAdapterMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    public TempAdapterMain(Context context) {
        super(context);
        mContext = context;
        // Only inflates; the child fields stay null until onAttachedToWindow looks them up.
        LayoutInflater.from(context).inflate(R.layout.temp, this);

    }


    /**
     * No inflation happens here, so this relies on onFinishInflate or the single-argument
     * constructor having already inflated the layout. It looks up
     * the same children again, fetches sImage, and applies WRAP_CONTENT to mFrame on each attach.
     */
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        mFrame = (ConstraintLayout) findViewById(R.id.my_content);
        sview1 = (StickerView) findViewById(R.id.stciker_view_1);
        sview2 = (StickerView) findViewById(R.id.stciker_view_2);

        ladapter1 = (MyListView) findViewById(R.id.custom_holder_1);
        ladapter2 = (MyListView) findViewById(R.id.custom_holder_2);

        myadapter1 = (TextView) findViewById(R.id.temp1);

        stickerHeaderTxt = (StickText) findViewById(R.id.list_view_1);
        sticketFotterTxt = (StickText) findViewById(R.id.list_view_2);

        sImage = (ImageView) findViewById(R.id.simage);

        mFrameLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mFrame.setLayoutParams(mFrameLP);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // mContext is already set by the constructor, since inflation calls this method only after
        // construction.
        LayoutInflater inflaterx = (LayoutInflater)mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflaterx.inflate(R.layout.temp, this);

        mFrame = (ConstraintLayout) findViewById(R.id.my_content);
        sview1 = (StickerView) findViewById(R.id.stciker_view_1);
        sview2 = (StickerView) findViewById(R.id.stciker_view_2);

        ladapter1 = (MyListView) findViewById(R.id.custom_holder_1);
        ladapter2 = (MyListView) findViewById(R.id.custom_holder_2);

        myadapter1 = (TextView) findViewById(R.id.temp1);

        stickerHeaderTxt = (StickText) findViewById(R.id.list_view_1);
        sticketFotterTxt = (StickText) findViewById(R.id.list_view_2);


        mFrameLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mFrame.setLayoutParams(mFrameLP);
    }

    /**
     * Order is text first, then shadows, then fill colour. The shadows use a fixed radius of 2 and
     * offsets of 6 in the border colour. For example, update("Go", red, white) shows "Go" in white
     * with red shadows. The getters then return red and white.
     */
    public void update(String text, int borderColor, int fillColor) {

    init(text);
    mBorderColor = borderColor;
    mFillColor = fillColor;
    setShadowRadius(2,6,6,borderColor);
    setColor(mFillColor);
}

   /**
    * Stores the text for getText and sets it on every child; unlike TempAdapter it neither hides
    * the image nor invalidates.
    */
   public void init(String text) {

        mText = text;

        sview1.setText(mText);
        sview2.setText(mText);

        ladapter1.setText(mText);
        ladapter2.setText(mText);

        myadapter1.setText(mText);

        stickerHeaderTxt.setText(mText);
        sticketFotterTxt.setText(mText);
    }

    /**
     * Uses the one-argument setTextSize, which on a TextView is in sp, and applies no scale
     * factor.
     */
    public void setSize(int size) {
        sview1.setTextSize(size);
        sview2.setTextSize(size);
        ladapter1.setTextSize(size);
        ladapter2.setTextSize(size);
        myadapter1.setTextSize(size);
        stickerHeaderTxt.setTextSize(size);
        sticketFotterTxt.setTextSize(size);
    }

    public void setColor(int color) {

    mFillColor = color;
        sview1.setTextColor(color);
        sview2.setTextColor(color);

        ladapter1.setTextColor(color);
        ladapter2.setTextColor(color);

        myadapter1.setTextColor(color);

        stickerHeaderTxt.setTextColor(color);
        sticketFotterTxt.setTextColor(color);
    }

    /**
     * Gives each child the same radius and colour but a different offset direction. With shadow1 =
     * 6 and shadow2 = 6, the seven offsets are (6,6), (-6,-6), (-6,6), (6,-6), (0,6), (-6,0) and
     * (0,-6). Together these spread the shadows around the text.
     */
    public void setShadowRadius(int radius, int shadow1, int shadow2, int color) {
    mBorderColor = color;
    sview1.setShadowLayer(radius, shadow1, shadow2, color);
        sview2.setShadowLayer(radius, -shadow1, -shadow2, color);

        ladapter1.setShadowLayer(radius, -shadow1, shadow2, color);
        ladapter2.setShadowLayer(radius, shadow1, -shadow2, color);

        myadapter1.setShadowLayer(radius, 0, shadow2, color);

        stickerHeaderTxt.setShadowLayer(radius, -shadow1, 0, color);
        sticketFotterTxt.setShadowLayer(radius, 0, -shadow2, color);
    }


    /**
     * Always asks for the bold style on top of the given typeface, whatever style that typeface
     * has.
     */
    public void setTextType(Typeface type) {

        sview1.setTypeface(type, Typeface.BOLD);
        sview2.setTypeface(type, Typeface.BOLD);

        ladapter1.setTypeface(type, Typeface.BOLD);
        ladapter2.setTypeface(type, Typeface.BOLD);

        myadapter1.setTypeface(type, Typeface.BOLD);

        stickerHeaderTxt.setTypeface(type, Typeface.BOLD);
        sticketFotterTxt.setTypeface(type, Typeface.BOLD);
    }

/**
 * Returns the colour last passed to setShadowRadius, directly or through update.
 */
public int getBorderColor() {
        return mBorderColor;
}

    public int getFillColor() {
    return mFillColor;
    }

    public String getText() { return mText; }


}
