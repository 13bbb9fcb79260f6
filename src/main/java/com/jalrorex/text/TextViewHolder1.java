/*
 * Lays out a group of TempAdapter text pieces inside a RelativeLayout, one piece per entry of
 * stickerArr. It picks a random color pair, text size and arrangement (styleType 0 to 5) and
 * records those choices in mCustomText, so that arrangeFromXML can later rebuild the same style
 * from a saved CustomTextInfo. Callers fill mTextArr and stickerArr, call init to create one
 * WRAP_CONTENT LayoutParams per view, and then call arrange or arrangeFromXML. The arrageType
 * methods rewrite those shared params so that each piece is anchored to the previous piece's view
 * id. Style 5 shows the whole text in the view at index 5 instead of in the split pieces.
 */
package com.jalrorex.text;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jalrorex.ui.TempAdapter;

import java.util.ArrayList;
import java.util.Random;

public class TextViewHolder1 {
    /**
     * The text parts, one per view. Their count decides how many views are filled, whether the
     * long-text style is used (more than 5 parts), and whether type 3 (exactly 3 parts) or type 4
     * (exactly 4 parts) can be chosen.
     */
    public String[] stickerArr;

    public RelativeLayout mContainer;
    public ImageView mTextImage;
    public ProgressBar mProgressBar;

    /**
     * Parallel to mLPArr: the params at index i belong to the view at index i, so the layout rules
     * reach a view through mLPArr.get(i).
     */
    public ArrayList<TempAdapter> mTextArr = new ArrayList<>();
    public ArrayList<RelativeLayout.LayoutParams> mLPArr = new ArrayList<>();

    private Random mRandom = new Random();

    private TextUtils mTextUtils;

    /**
     * Holds the chosen font, colors, style type and text so the arrangement can be replayed
     * through arrangeFromXML.
     */
    public CustomTextInfo mCustomText = new CustomTextInfo();
    int maxTextWidth;

    public TextViewHolder1(Context context){
        mTextUtils = TextUtils.getInstance(context);
    }

    public void init() {
        // For example, an mWidth of 1080 gives a maxTextWidth of 648.
        maxTextWidth = (int)(mTextUtils.mWidth * 0.6); // max 60%

        for (int i = 0; i < mTextArr.size(); ++i) {
            // Each pass appends one params object, so indexes line up with mTextArr only if init
            // runs once, on an empty mLPArr.
            mLPArr.add(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            get(i).setLayoutParams(mLPArr.get(i));
        }
    }

    public void setTextViewWidth(){
        for (int i = 0; i < mTextArr.size(); ++i) {
            get(i).setLayoutParams(mLPArr.get(i));

            // With more than 5 parts, every view gets the fixed maxTextWidth. setLayoutParams is
            // called again after the width changes so the view picks up the new value.
            if ( stickerArr.length > 5){ // limit the width when there are more than 5 parts

                mLPArr.get(i).width = maxTextWidth;
                get(i).setLayoutParams(mLPArr.get(i));
            }
        }
    }

    public void setVisibility(int v) {
        for (int i = 0; i < mTextArr.size(); ++i) {
            mTextArr.get(i).setVisibility(v);
        }
    }

    public TempAdapter get(int i) {
        return mTextArr.get(i);
    }

    /**
     * -1 is RelativeLayout.TRUE, so the verb rule is switched on for every params object.
     */
    public void setRule(int rule) {
        for (int i = 0; i < mLPArr.size(); ++i) {
            mLPArr.get(i).addRule(rule, -1);
        }
    }

    /**
     * An anchor of 0 clears a rule, so switching styles does not keep the anchors or centering
     * left by an earlier arrangement.
     */
    private void removeRule(int i) {
        mLPArr.get(i).addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        mLPArr.get(i).addRule(RelativeLayout.CENTER_VERTICAL, 0);
        mLPArr.get(i).addRule(RelativeLayout.RIGHT_OF, 0);
        mLPArr.get(i).addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        mLPArr.get(i).addRule(RelativeLayout.BELOW, 0);
        mLPArr.get(i).addRule(RelativeLayout.ALIGN_LEFT, 0);
    }

    private void arrageText(int fontIndex) {
        // The color pair is drawn uniformly from mColors. nextInt throws if mColors is empty.
        ColorItem color = mTextUtils.mColors.get(mRandom.nextInt(mTextUtils.mColors.size()));
        // Wraps the index into the font cache; for example, 7 with 5 cached fonts gives 2.
        fontIndex = fontIndex % TextUtils.sFontChache.size();

        mCustomText.darkColor = color.colorD;
        mCustomText.lightColor = color.colorL;
        mCustomText.styleType = 5;
        mCustomText.fontIndex = fontIndex;

        for (int i = 0; i < stickerArr.length; ++i) {

            String arr = stickerArr[i];

            // r is 0 or 1, so each piece has an even chance of the large size over the medium one.
            int r = mRandom.nextInt(2);

            get(i).setSize( TextUtils.mTextSizeMedium );
            if (r == 0) get(i).setSize(TextUtils.mTextSizeLarge);


            get(i).setShadowRadius(2, 4, 4, color.colorL);
            get(i).setColor(color.colorD);
            get(i).init(arr);
            get(i).setVisibility(View.VISIBLE);
            get(i).setTextType(TextUtils.sFontChache.get(fontIndex));
            get(i).initg();
        }
    }

    /**
     * Puts the whole text into the view at index 5 in the small size, then centers every params
     * object in the parent.
     */
    private void arrageLongText(int fontIndex, String text){
        ColorItem color = mTextUtils.mColors.get(mRandom.nextInt(mTextUtils.mColors.size()));
        fontIndex = fontIndex % TextUtils.sFontChache.size();

        mCustomText.darkColor = color.colorD;
        mCustomText.lightColor = color.colorL;
        mCustomText.styleType = 5; // type for the long text
        mCustomText.fontIndex = fontIndex;

        mRandom.nextInt(2);

        get(5).setSize(TextUtils.mTextSizeSmall);
        get(5).setShadowRadius(2, 2, 2, color.colorL);
        get(5).setColor(color.colorD);
        get(5).init(text);
        get(5).setVisibility(View.VISIBLE);
        get(5).setTextType(TextUtils.sFontChache.get(fontIndex));

        arrageTypePlainLongText();

    }

    private void arrageTypePlainLongText(){

        for (int i = 0; i < mLPArr.size(); ++i) {
            removeRule(i);
            // Every view is centered, since in this style only the view at index 5 is made
            // visible.
            mLPArr.get(i).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        }
    }

    private void arrageType0() {
        mCustomText.styleType = 0;

        for (int i = 0; i < mLPArr.size(); ++i) {
            removeRule(i);
            // Each piece sits to the right of the previous one, forming one horizontal row. A
            // single piece is centered in the parent instead.
            if (i > 0) mLPArr.get(i).addRule(RelativeLayout.RIGHT_OF, get(i - 1).getId());

            if (stickerArr.length == 1) mLPArr.get(i).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            else mLPArr.get(i).addRule(RelativeLayout.CENTER_VERTICAL, -1);
        }
    }

    private void arrageType1() {
        mCustomText.styleType = 1;

        for (int i = 0; i < mLPArr.size(); ++i) {
            removeRule(i);
            // Each piece sits below the previous one, forming a vertical column with each piece
            // centered horizontally.
            if (i > 0) mLPArr.get(i).addRule(RelativeLayout.BELOW, get(i - 1).getId());

            if (stickerArr.length == 1) mLPArr.get(i).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            else mLPArr.get(i).addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        }
    }

    /**
     * Places the pieces exactly as type 1 does; only the recorded styleType differs.
     */
    private void arrageType2() {
        mCustomText.styleType = 2;

        for (int i = 0; i < mLPArr.size(); ++i) {
            removeRule(i);
            if (i > 0) mLPArr.get(i).addRule(RelativeLayout.BELOW, get(i - 1).getId());

            if (stickerArr.length == 1) mLPArr.get(i).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            else mLPArr.get(i).addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        }
    }

    private void arrageType3() {
        mCustomText.styleType = 3;

        for (int i = 0; i < mLPArr.size(); ++i) {
            removeRule(i);

            // Piece 0 keeps only the default top-left position. Piece 1 sits to the right of piece
            // 0, piece 2 sits below piece 1, and both are centered horizontally.
            if (i == 1) {
                mLPArr.get(i).addRule(RelativeLayout.RIGHT_OF, get(i - 1).getId());
                mLPArr.get(i).addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
            }
            else if (i == 2) {
                mLPArr.get(i).addRule(RelativeLayout.BELOW, get(i - 1).getId());
                mLPArr.get(i).addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
            }

            if (stickerArr.length == 1) mLPArr.get(i).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        }
    }

    private void arrageType4() {
        mCustomText.styleType = 4;

        for (int i = 0; i < mLPArr.size(); ++i) {

            removeRule(i);

            // Forms a two-by-two grid: piece 1 right of piece 0, piece 2 below piece 1 with a 10
            // px left margin, and piece 3 right of piece 2 and below piece 1.
            if (i == 1) mLPArr.get(i).addRule(RelativeLayout.RIGHT_OF, get(i - 1).getId());
            else if (i == 2) {
                mLPArr.get(i).addRule(RelativeLayout.BELOW, get(i - 1).getId());
                mLPArr.get(i).addRule(RelativeLayout.ALIGN_LEFT, -1);
                mLPArr.get(i).leftMargin = 10;
            } else if (i == 3) {
                mLPArr.get(i).addRule(RelativeLayout.RIGHT_OF, get(i - 1).getId());
                mLPArr.get(i).addRule(RelativeLayout.BELOW, get(i - 2).getId());
                mLPArr.get(i).addRule(RelativeLayout.ALIGN_LEFT, -1);
            }

            if (stickerArr.length == 1) mLPArr.get(i).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        }
    }



    /**
     * Draws r from 0 to 9. Style 5 is used when there are more than 5 parts or r is 5 or 9;
     * otherwise one of types 0 to 4 is used. For example, with 3 parts, r of 3 or 7 gives type 3,
     * while r of 1 with fontIndex 0 gives type 0.
     */
    public void arrange(int fontIndex, String text) {
        fontIndex = fontIndex % TextUtils.sFontChache.size();
        mCustomText.fontIndex = fontIndex;
        mCustomText.text = text;
        // Hides every view first, so only the views that the chosen style fills become visible.
        setVisibility(View.GONE);
        int r = mRandom.nextInt(10); // arbit number for the re-arrange the text style
        if(stickerArr.length <= 5 && r!=9 && r!=5) { // render type 0 to 4

            arrageText(fontIndex); // get the basic arrangement

            // Without params (init not run, or no views) the rules below have nothing to act on,
            // so the method returns after the basic setup.
            if (mLPArr.size() == 0) {
                setRule(RelativeLayout.CENTER_IN_PARENT);
                return;
            }

            // plain text always uses type 0
            if (TextUtils.mIsPlainText) {
                arrageType0();
                return;
            }

            // Types 3 and 4 apply only when the part count matches them; any other count falls
            // back to type 0.
            switch (r) {
                case 0:
                    arrageType0();
                    break;
                case 1:
                    if (fontIndex != 0) arrageType1();
                    else arrageType0();
                    break;
                case 2:
                    arrageType2();
                    break;
                case 3:
                    if (stickerArr.length == 3) arrageType3();
                    else arrageType0();
                    break;
                case 4:
                    if (stickerArr.length == 4) arrageType4();
                    else arrageType0();
                    break;
                case 5:
                    if (stickerArr.length == 3) arrageType3();
                    else arrageType0();
                    break;
                case 6:
                    if (stickerArr.length == 4) arrageType4();
                    else arrageType0();
                    break;
                case 7:
                    if (stickerArr.length == 3) arrageType3();
                    else arrageType0();
                    break;
                case 8:
                    if (stickerArr.length == 4) arrageType4();
                    else arrageType0();
                    break;
            }
        } else{ // for the long character texts
            // render type 5
            arrageLongText(fontIndex, text);

        }
    }

    /**
     * Replays a saved style: the size is still random, but colors, font and styleType come from
     * customTextInfo. No part-count fallback is applied, and fontIndex is used without wrapping.
     */
    public void arrangeFromXML(CustomTextInfo customTextInfo) {

        setVisibility(View.GONE);

        if(customTextInfo.styleType == 5){ // long text type
            arrageLongTextFromXML(customTextInfo);
            return;
        }

        arrageTextXML(customTextInfo);

        if (mLPArr.size() == 0) {
            setRule(RelativeLayout.CENTER_IN_PARENT);
            return;
        }

        switch (customTextInfo.styleType) {
            case 0:
                arrageType0();
                break;
            case 1:
                arrageType1();
                break;
            case 2:
                arrageType2();
                break;
            case 3:
                arrageType3();
                break;
            case 4:
                arrageType4();
                break;
        }
    }


    /**
     * Same as arrageLongText, but the colors, text and font index are read from the saved info
     * instead of being chosen at random.
     */
    private void arrageLongTextFromXML(CustomTextInfo customTextInfo){

        get(5).setSize(TextUtils.mTextSizeSmall);
        get(5).setShadowRadius(2, 2, 2, customTextInfo.lightColor);
        get(5).setColor(customTextInfo.darkColor);
        get(5).init(customTextInfo.text);
        get(5).setVisibility(View.VISIBLE);
        get(5).setTextType(TextUtils.sFontChache.get(customTextInfo.fontIndex));

        arrageTypePlainLongText();

    }


    private void arrageTextXML(CustomTextInfo customTextInfo) {
        for (int i = 0; i < stickerArr.length; ++i) {
            String arr = stickerArr[i];

            // The coin flip picks both the size and the color order: large pieces draw in the dark
            // color, medium pieces swap dark and light.
            int r = mRandom.nextInt(2);

            //this can be improved but even arbit will be okay for the text size
            get(i).setSize(TextUtils.mTextSizeMedium);
            if (r == 0) get(i).setSize(TextUtils.mTextSizeLarge);

            if (r == 0) {
                get(i).setShadowRadius(2, 4, 4, customTextInfo.lightColor);
                get(i).setColor(customTextInfo.darkColor);
            } else {
                get(i).setShadowRadius(2, 4, 4, customTextInfo.darkColor);
                get(i).setColor(customTextInfo.lightColor);
            }
            get(i).init(arr);
            get(i).setVisibility(View.VISIBLE);
            get(i).setTextType(TextUtils.sFontChache.get(customTextInfo.fontIndex));

        }

    }

}
