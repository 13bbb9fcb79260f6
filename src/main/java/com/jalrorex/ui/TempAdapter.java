/*
 * A LinearLayout that inflates R.layout.temp into itself and keeps references to seven
 * text-drawing children: two StickerView, two MyListView, one BorderTextView and two StickText. It
 * also keeps an ImageView. The public setters take one value, such as text, size, colour or
 * typeface, and hand it to the seven children so they all show the same string styled alike.
 * Children are looked up only in onFinishInflate, so any setter that touches them needs that
 * method to have run first.
 */
package com.jalrorex.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.jalrorex.drawing.BorderTextView;
import com.zalbeza.main.R;

import java.util.ArrayList;

public class TempAdapter extends LinearLayout {
    private StickerView sview1;
    private StickerView sview2;

    private MyListView ladapter1;
    private MyListView ladapter2;

    private BorderTextView myadapter1;

    private StickText stickerHeaderTxt;
    private StickText sticketFotterTxt;
    private ImageView sImage;
    private ConstraintLayout mFrame;
    private FrameLayout.LayoutParams mFrameLP;

    private FrameLayout mTextContainer;
    private ArrayList<Integer> mAssetList;


    public static final int  RIGHT        = 0;
    public static final int  RIGHT_BIT_BELOW    = 1;
    public static final int  RIGHT_BIT_TOP    = 2;
    public static final int  LEFT         = 3;
    public static final int  LEFT_BIT_BELOW     = 4;
    public static final int  LEFT_BIT_TOP     = 5;
    public static final int  TOP          = 6;
    public static final int  TOP_LEFT     = 7;
    public static final int  TOP_RIGHT    = 8;
    public static final int  TOP_CENTER   = 9;
    public static final int  BOTTOM       = 10;
    public static final int  BOTTOM_LEFT  = 11;
    public static final int  BOTTOM_RIGHT = 12;
    public static final int  TBOTTOM_CENTER = 13;

    /**
     * Static, so changing it rescales text for every TempAdapter created afterwards; setSize
     * multiplies by it, so size 12 at the default of 2 becomes 24 sp.
     */
    public static float scaleFactor = 2;
    private Context mContext;
    private ConstraintSet cSet = new ConstraintSet();


    public TempAdapter(Context context) {
        super(context);
        mContext = context;
        // mContext must be assigned before this call, because onFinishInflate reads it to get the
        // inflater.
        onFinishInflate();
    }

    public TempAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // XML inflation calls onFinishInflate. The single-argument constructor calls it
        // directly, so the child fields are set in both cases.
        LayoutInflater inflaterx = (LayoutInflater)mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Inflating with this as the root attaches the layout's views as children, which is what
        // lets the findViewById calls below reach them.
        inflaterx.inflate(R.layout.temp, this);

        // If an id is not present in the inflated layout, findViewById returns null and the
        // matching field stays null, so a later setter call would throw.
        mFrame = (ConstraintLayout) findViewById(R.id.my_content);
        mTextContainer = (FrameLayout)findViewById(R.id.text_container);
        sview1 = (StickerView) findViewById(R.id.stciker_view_1);
        sview2 = (StickerView) findViewById(R.id.stciker_view_2);

        ladapter1 = (MyListView) findViewById(R.id.custom_holder_1);
        ladapter2 = (MyListView) findViewById(R.id.custom_holder_2);

        myadapter1 = (BorderTextView) findViewById(R.id.temp1);

        stickerHeaderTxt = (StickText) findViewById(R.id.list_view_1);
        sticketFotterTxt = (StickText) findViewById(R.id.list_view_2);

       sImage = (ImageView) findViewById(R.id.simage);

        mFrameLP = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        mFrameLP.gravity = Gravity.CENTER;
    }

    /**
     * Puts the same string on all seven children and hides the image, then invalidates each child
     * and this layout to request a redraw. Each call also replaces mAssetList with a new empty
     * list. It needs the children found in onFinishInflate, or it throws NullPointerException.
     */
    public void init(String text) {

        mAssetList = new ArrayList<>();

        sview1.setText(text);
        sview2.setText(text);

        ladapter1.setText(text);
        ladapter2.setText(text);

        myadapter1.setText(text);

        stickerHeaderTxt.setText(text);
        sticketFotterTxt.setText(text);

        //Hide the image initially
        sImage.setVisibility(GONE);

        sview1.invalidate();
        sview2.invalidate();

        ladapter1.invalidate();
        ladapter2.invalidate();

        myadapter1.invalidate();

        stickerHeaderTxt.invalidate();
        sticketFotterTxt.invalidate();

        invalidate();
    }

    /**
     * Scales the requested size by the shared scaleFactor before applying it in sp units to all
     * seven children. The product is a float, so size 7 at a factor of 1.5 gives 10.5 sp.
     */
    public void setSize(int size) {

            float textSizeBy2 = size * scaleFactor;

            System.out.println("scaleFactor is "+ scaleFactor);


            sview1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBy2);
            sview2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBy2);

            ladapter1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBy2);
            ladapter2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBy2);

            myadapter1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBy2);

            stickerHeaderTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBy2);
            sticketFotterTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBy2);

    }

    /**
     * Works on whatever text each child holds now, so it only makes sense after init or another
     * setText. Each child gets rewritten independently.
     */
    public void setFirstCap() {


        firstCap(sview1);

        firstCap(sview2);

        firstCap(ladapter1);

        firstCap(ladapter2);

        firstCap(myadapter1);

        firstCap(stickerHeaderTxt);
        firstCap(sticketFotterTxt);

    }

    /**
     * Casts to TextView, so passing a view of any other type throws ClassCastException. It
     * lowercases the whole string first, then uppercases only the first character, so "hELLO
     * World" becomes "Hello world". Both case changes use the default locale.
     */
    private void firstCap(Object temp) {

        TextView myTemp = (TextView) temp;
        String stringToCap = myTemp.getText().toString().toLowerCase();

        // Three cases: two or more characters split off the first one, a single character is
        // simply uppercased, and an empty string is written back empty.
        if (stringToCap.length() > 1) {

            stringToCap = stringToCap.substring(0,1).toUpperCase() + stringToCap.substring(1);
        } else if (stringToCap.length() > 0) {

            stringToCap = stringToCap.toUpperCase();
        } else {

            stringToCap = "";
        }
        myTemp.setText(stringToCap);

    }

    /**
     * The int is a packed ARGB colour, applied unchanged to all seven children.
     */
    public void setColor(int color) {

        sview1.setTextColor(color);
        sview2.setTextColor(color);

        ladapter1.setTextColor(color);
        ladapter2.setTextColor(color);

        myadapter1.setTextColor(color);

        stickerHeaderTxt.setTextColor(color);
        sticketFotterTxt.setTextColor(color);
    }

    public void setShadowRadius(int radius, int shadow1, int shadow2, int color) {

        // Only the border colour is applied here
        myadapter1.setBorderColor(color);


    }

    /**
     * Uses the one-argument setTypeface, so no extra bold or italic style is requested here,
     * unlike TempAdapterMain.
     */
    public void setTextType(Typeface type) {

        sview1.setTypeface(type);
        sview2.setTypeface(type);

        ladapter1.setTypeface(type);
        ladapter2.setTypeface(type);

        myadapter1.setTypeface(type);

        stickerHeaderTxt.setTypeface(type);
        sticketFotterTxt.setTypeface(type);
    }

    public void initg() {
        }

        public void setImage(int asset) {
    }

    private int cMargin(View view1, View view2) {
        int x = view1.getHeight();
        int y = view2.getHeight();
        int z = (x - y);
        int z1 = z / 2;
        int z2= Math.abs(z1);
        return z2;

    }


}
