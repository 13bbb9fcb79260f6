/*
 * Splits a phrase into words and lays them out in up to six text views inside a ConstraintLayout,
 * drawing colors, fonts, sizes and arrangements at random. arrageTextConstraint splits the text,
 * clears old constraints through resetAll, styles the views with decorate or decorateDefault, and
 * then places them with one arrange* method, several of which wait for measured heights in a
 * delayed runnable. arrange and arrangeFromXML instead pick a numbered style type. They record
 * font, colors, text and style type in mCustomText, which holds the fields arrangeFromXML reads
 * back. All paths share stickerArr, cSetContainer and mPendingLayout, so stickerArr must hold the
 * current words before arrange or arrangeFromXML runs.
 */
package com.jalrorex.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.jalrorex.ui.TempAdapter;

import java.util.ArrayList;
import java.util.Random;

public class TextViewHolder {
    /**
     * Words of the latest text split on single spaces; repeated spaces yield empty entries that
     * still count toward the word count used to pick a layout.
     */
    public String[] stickerArr;
    public String actualText;
    /**
     * The layout whose constraints cSetContainer reads and rewrites; it must be set before any
     * arrangement runs.
     */
    public ConstraintLayout mContainer;
    public RelativeLayout mParentContainer;
    public ProgressBar mProgressBar;
    /**
     * Reused for every arrangement and re-cloned from mContainer before each edit, so each pass
     * starts from the constraints currently applied.
     */
    private ConstraintSet cSetContainer = new ConstraintSet();
    private ConstraintSet cSetParentContainer = new ConstraintSet();
    /**
     * The last delayed layout posted on view 0; resetAll removes it so a layout computed for
     * earlier text cannot land after the views are reset for new text.
     */
    private Runnable mPendingLayout;
    /**
     * The text views, addressed through get, which maps every index from 6 up to view 0.
     */
    public ArrayList<TempAdapter> mTextArr = new ArrayList<>();
    /**
     * One layout-params object per view, built by init; an empty list makes arrange and
     * arrangeFromXML take the setRule(CENTER_IN_PARENT) branch.
     */
    public ArrayList<ConstraintLayout.LayoutParams> mLPArr = new ArrayList<>();
    private Random mRandom = new Random();
    public static ArrayList<Typeface> mFontCache = new ArrayList<>();
    /**
     * Records the font index, colors, text and style type chosen by the last arrangement, in the
     * form arrangeFromXML takes as input.
     */
    public CustomTextInfo mCustomText = new CustomTextInfo();
    public ImageView mTextImage;
    public ImageView dImage;


    int facebook = 0xFF3F5D7D;
    int skyBlue = 0xFF008AB8;
    int mehroon = 0xFFB0171F;
    int niceRed = 0xFFCC3333;
    int darkGreen = 0xFF006400;

    /**
     * Color pool for the plain one-in-seven branch; repeated entries are drawn more often, for
     * example Color.BLUE fills 3 of the 15 slots, so it is picked 1 time in 5.
     */
    private int[] darkcolors = {0xFF000000, 0xFF3F5D7D, 0xFFB0171F, 0xFFB0171F, Color.BLUE, 0xFFCC3333, 0xFF006400, 0xFF006400,0xFF000000, Color.BLUE, Color.RED, Color.DKGRAY, 0xFFFF00FF, 0xFF000000, Color.BLUE};


    private Context mContext;
    private TextUtils mTextUtils;
    /**
     * Three quarters of mTextUtils.mWidth, for example 1080 px gives 810; it is 0 until init runs.
     */
    int maxTextWidth;

    public TextViewHolder(Context context) {
        mTextUtils = TextUtils.getInstance(context);
        mContext = context;
    }
    /**
     * Gives each view its own wrap-content params and keeps the same objects in mLPArr, so later
     * width changes edit the params the views hold; mTextArr must be filled first. A second call
     * appends another set, while view i stays paired with entry i.
     */
    public void init() {
        maxTextWidth = (int) (mTextUtils.mWidth * 0.75);
        for (int i = 0; i < mTextArr.size(); i++) {
            mLPArr.add(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,ConstraintLayout.LayoutParams.WRAP_CONTENT));
            get(i).setLayoutParams(mLPArr.get(i));
        }
    }

    /**
     * Reapplies each view's params, and for more than five words pins the width to maxTextWidth.
     * The width stays on that params object, because nothing here sets it back to WRAP_CONTENT.
     */
    public void setTextViewWidth() {
        for (int i = 0; i < mTextArr.size(); i++) {
            get(i).setLayoutParams(mLPArr.get(i));
            if (stickerArr.length > 5) {
                mLPArr.get(i).width = maxTextWidth;
                get(i).setLayoutParams(mLPArr.get(i));
            }
        }
    }

    /**
     * Applies the value to every view in the list, but hides dImage whatever the argument, so
     * dImage must be set before any arrangement.
     */
    public void setVisibility(int visible) {
        for (int i = 0; i < mTextArr.size(); i++) {
            mTextArr.get(i).setVisibility(visible);
        }
        dImage.setVisibility(View.GONE);
    }

    // Only six text views exist; higher indices fall back to the first one
    public TempAdapter get(int index) {
        // With more words than views, the loops below write several words into view 0, and the
        // last one wins; an index from mTextArr.size() up to 5 still throws.
        if(index >= 6) {
            return mTextArr.get(0);
        }
        return mTextArr.get(index);
    }

    /**
     * Styles the views for a per-word layout: hides everything, picks one color pair for all
     * words, records it in mCustomText with style type 5, and gives each word its own view.
     */
    private void decorate(int type) {
        setVisibility(View.GONE);
        ColorItem item = mTextUtils.mColors.get(mRandom.nextInt(mTextUtils.mColors.size()));

        int fontId = type % TextUtils.sFontChache.size();
        // The font is drawn uniformly from the cache, independent of type.
        fontId = mRandom.nextInt(TextUtils.sFontChache.size());

        mCustomText.darkColor = item.colorD;
        mCustomText.lightColor = item.colorL;
        mCustomText.styleType = 5;
        mCustomText.fontIndex = fontId;

        // One draw in five (styleId 2) gives every word setFirstCap.
        int styleId = mRandom.nextInt(5);

        // Only words up to index 5 get their own view, and placement below uses views 0 to 3.
        for (int i = 0; i < stickerArr.length; i++) {
            String s = stickerArr[i];
            get(0).getHeight();
            mRandom.nextInt(2);
            get(i).setShadowRadius(2, 4, 4, item.colorL);
            get(i).setColor(item.colorD);
            get(i).init(s);
            get(i).setVisibility(View.VISIBLE);

            get(i).setTextType(TextUtils.sFontChache.get(fontId));
            get(i).initg();
            if (styleId == 2) {
                get(i).setFirstCap();
            }
        }
    }

    /**
     * Puts the whole text into view 0 and centers it vertically through arrangeDefault. It first
     * hides every view, so it also undoes a decorate call made just before it.
     */
    private void decorateDefault(int type, String text) {
        setVisibility(View.GONE);
        ColorItem item = mTextUtils.mColors.get(mRandom.nextInt(mTextUtils.mColors.size()));

        // Unlike decorate, the font follows type: type 7 with five cached fonts gives font 2.
        int fontId = type % TextUtils.sFontChache.size();

        mCustomText.darkColor = item.colorD;
        mCustomText.lightColor = item.colorL;
        mCustomText.styleType = 5;
        mCustomText.fontIndex = fontId;

        // As in decorate, styleId 2 (one in five) capitalises the first letter.
        int styleId = mRandom.nextInt(5);
        int i = 0;
        get(i).setShadowRadius(2, 4, 4, item.colorL);
        get(i).setColor(item.colorD);
        get(i).init(text);
        get(i).setVisibility(View.VISIBLE);

        get(i).setTextType(TextUtils.sFontChache.get(fontId));
        get(i).initg();
        if (styleId == 2) {
            get(i).setFirstCap();
        }

       arrangeDefault();
    }

    /**
     * Each channel is drawn from 0 to 99 rather than 0 to 255, for example rgb(40, 80, 20), which
     * keeps the color dark; it uses its own Random, not mRandom.
     */
    private int dark() {
        Random rnd = new Random();
        int red = rnd.nextInt(100);
        int green = rnd.nextInt(100);
        int blue = rnd.nextInt(100);
        int color = Color.rgb(red, green, blue);
        return color;
    }

    /**
     * Lays the text out from a fresh constraint state. One draw in seven shows the whole text in
     * view 0 in a plain dark color, with no shadow and the default typeface. Otherwise four words
     * choose arrangeFourWordsEvenRows, arrangeFourWordsLargeFirst or arrangeFourWordsGrowing at
     * one in five each, and three words choose arrangeThreeWordsInRow or arrangeThreeWordsStacked
     * at one in four each. Every remaining case falls back to the single-view default.
     */
    public void arrageTextConstraint(int type, String text) {

        // Must run before resetAll, which sizes its loop by the new word count.
        stickerArr = text.split(" ");
        resetAll();

        int allType = mRandom.nextInt(7);
        if (allType == 1) {
            // The color is drawn before decorateDefault, which draws its own palette color that
            // the loop then overrides.
            int black = darkcolors[mRandom.nextInt(darkcolors.length)];
            decorateDefault(type, text);
            // After decorateDefault only view 0 is visible, so the overrides matter for view 0;
            // the other views are restyled while hidden.
            for (int i = 0; i < stickerArr.length; i++) {
                get(i).setShadowRadius(2, 4, 4, Color.TRANSPARENT);
                get(i).setColor(black);
                get(i).setTextType(null);
            }

        } else {
            if (stickerArr.length == 4) {
                // decorate runs before the layout is picked, so in the two fallback cases
                // decorateDefault replaces its styling with the single-view layout.
                decorate(type);
                int fourMap = mRandom.nextInt(5);
                if (fourMap == 0) {
                    arrangeFourWordsEvenRows();
                } else if (fourMap == 1) {
                    arrangeFourWordsLargeFirst();
                } else if (fourMap == 2) {
                    arrangeFourWordsGrowing();
                } else {
                    // Draws 3 and 4 both reach this branch, so the single view takes two draws in
                    // five for four words.
                    decorateDefault(type, text);
                }

            }
            else if (stickerArr.length == 3) {
                decorate(type);
                int threeMap = mRandom.nextInt(4);
                if (threeMap == 0) {
                    arrangeThreeWordsInRow();
                } else if (threeMap == 1) {
                    arrangeThreeWordsStacked();
                } else {
                    // Draws 2 and 3 both reach this branch, so the single view takes half of the
                    // three-word cases.
                    decorateDefault(type, text);
                }
            }
            else {
                // Any word count other than three or four, for example one, two or five words,
                // always gets the single view here.
                decorateDefault(type, text);
            }
        }

    }


    // Offset that vertically centers view v2 against view v1
    private int cMargin(int v1, int v2) {
        // Half the height difference, made positive: heights 60 and 40 give 10, the same as 40 and
        // 60. Heights are 0 before layout, which is why callers compute this in a delayed
        // runnable.
        int msize = (int)(((float)get(v1).getHeight() - (float)get(v2).getHeight())/2);
        return Math.abs(msize);
    }

    /**
     * Height of v1 minus 17% of both heights: 100 and 60 give 100 - (17 + 10.2) = 72.8, truncated
     * to 72. This places the second row a little above v1's bottom edge.
     */
    private int topPaddingMargin(int v1, int v2) {

        float f1 = 0.17f;
        float s1 = get(v1).getHeight()*f1;
        float s2 = get(v2).getHeight()*f1;
        int msize = (int)((float)get(v1).getHeight() - (s1+s2));
        return Math.abs(msize);
    }

    /**
     * Cancels any pending delayed layout, resets the text size and clears every anchor of the
     * views in use, then applies the result, so a new arrangement never inherits links from the
     * last one.
     */
    private void resetAll() {

        get(0).removeCallbacks(mPendingLayout);
        cSetContainer.clone(mContainer);

        // The i <= 5 bound stops at the six real views; views past the word count keep whatever
        // constraints they had.
        for (int i = 0; i < stickerArr.length && i <= 5; i++) {
            get(i).setSize(TextUtils.mTextSize2);
            cSetContainer.clear(get(i).getId(), ConstraintSet.START);
            cSetContainer.clear(get(i).getId(), ConstraintSet.END);
            cSetContainer.clear(get(i).getId(), ConstraintSet.TOP);
            cSetContainer.clear(get(i).getId(), ConstraintSet.BOTTOM);
            cSetContainer.clear(get(i).getId(), ConstraintSet.LEFT);
            cSetContainer.clear(get(i).getId(), ConstraintSet.RIGHT);
        }
        cSetContainer.applyTo(mContainer);
    }

    /**
     * Two rows: views 0 and 1 side by side, then views 2 and 3, each with its own size constant.
     * The links need measured heights, so they are built after a 250 ms delay, once the new sizes
     * have been laid out.
     */
    private void arrangeFourWordsGrowing() {
        get(0).setSize(TextUtils.mTextSize0);
        get(1).setSize(TextUtils.mTextSize1);
        get(2).setSize(TextUtils.mTextSize2);
       int threePadding = TextUtils.mTextSize3;
       get(3).setSize(threePadding);

        // Wait for layout so the measured heights are available
        get(0).postDelayed(mPendingLayout = new Runnable() {
            @Override
            public void run() {

                // The 3 dp horizontal gap is converted to pixels for this screen.
                int padding = TextUtils.convertDpToPixel(3F, mContext);
                cSetContainer.clone(mContainer);
                cSetContainer.connect(get(1).getId(), ConstraintSet.START, get(0).getId(), ConstraintSet.END, padding);


                // View 0's top hangs from view 1's top, offset so the two are vertically centered
                // on each other.
                cSetContainer.connect(get(0).getId(), ConstraintSet.TOP, get(1).getId(), ConstraintSet.TOP, cMargin(0, 1));

                cSetContainer.connect(get(3).getId(), ConstraintSet.START, get(2).getId(), ConstraintSet.END, padding);
                cSetContainer.connect(get(2).getId(), ConstraintSet.TOP, get(1).getId(), ConstraintSet.TOP, topPaddingMargin(1, 2));

                cSetContainer.connect(get(2).getId(), ConstraintSet.TOP, get(3).getId(), ConstraintSet.TOP, cMargin(2, 3));
                // View 3 sits topPaddingMargin(1, 3) below view 1's top, forming the second row,
                // and the line above centers view 2 against view 3.
                cSetContainer.connect(get(3).getId(), ConstraintSet.TOP, get(1).getId(), ConstraintSet.TOP, topPaddingMargin(1, 3));
                cSetContainer.applyTo(mContainer);

                // An even draw from 0 to 49 is 25 chances in 50, so half the layouts call
                // setImage(0) on the last word.
                int dddType = mRandom.nextInt(50);

                if (dddType % 2 == 0) {
                    get(3).setImage(0);
                }
            }
        }, 250);


    }

    /**
     * Same two-row shape as arrangeFourWordsGrowing, but view 1 is centered against view 0, and
     * the second row is offset from view 0, which is the anchor here.
     */
    private void arrangeFourWordsLargeFirst() {
        get(0).setSize(TextUtils.mTextSize3);
        get(1).setSize(TextUtils.mTextSize0);
        get(2).setSize(TextUtils.mTextSize1);
        get(3).setSize(TextUtils.mTextSize2);

        get(0).postDelayed(mPendingLayout = new Runnable() {
            @Override
            public void run() {

                int padding = TextUtils.convertDpToPixel(3F, mContext);
                cSetContainer.clone(mContainer);
                cSetContainer.connect(get(1).getId(), ConstraintSet.START, get(0).getId(), ConstraintSet.END, padding);
                cSetContainer.connect(get(1).getId(), ConstraintSet.TOP, get(0).getId(), ConstraintSet.TOP, cMargin(0, 1));

                cSetContainer.connect(get(3).getId(), ConstraintSet.START, get(2).getId(), ConstraintSet.END, padding);
                cSetContainer.connect(get(2).getId(), ConstraintSet.TOP, get(0).getId(), ConstraintSet.TOP, topPaddingMargin(0, 2));
                cSetContainer.connect(get(2).getId(), ConstraintSet.TOP, get(3).getId(), ConstraintSet.TOP, cMargin(2, 3));
                // The second row hangs from view 0's top at topPaddingMargin(0, 3), with view 2
                // centered against view 3.
                cSetContainer.connect(get(3).getId(), ConstraintSet.TOP, get(0).getId(), ConstraintSet.TOP, topPaddingMargin(0, 3));
                cSetContainer.applyTo(mContainer);

                int dddType = mRandom.nextInt(50);

                if (dddType % 2 == 0) {
                    get(3).setImage(0);
                }
            }
        }, 250);


    }

    /**
     * Two rows with matching pairs: views 0 and 1 share one size and views 2 and 3 another. Both
     * lower views get the same offset from view 0's top, which keeps the second row level.
     */
    private void arrangeFourWordsEvenRows() {
        get(0).setSize(TextUtils.mTextSize0);
        get(1).setSize(TextUtils.mTextSize0);
        get(2).setSize(TextUtils.mTextSize2);
        int threePadding = TextUtils.mTextSize2;
        get(3).setSize(threePadding);

        get(0).postDelayed(mPendingLayout = new Runnable() {
            @Override
            public void run() {
                int padding = TextUtils.convertDpToPixel(3F, mContext);
                float f1 = 0.15f;
                float h0 = get(0).getHeight();
                // View 0's height less 15% of the heights of views 0 and 2: 80 and 40 give 80 - 18
                // = 62 px.
                float s1 = h0 - (h0*f1 + get(2).getHeight()*f1);

                cSetContainer.clone(mContainer);
                cSetContainer.connect(get(1).getId(), ConstraintSet.START, get(0).getId(), ConstraintSet.END, padding);
                cSetContainer.connect(get(3).getId(), ConstraintSet.START, get(2).getId(), ConstraintSet.END, padding);

                cSetContainer.connect(get(2).getId(), ConstraintSet.TOP, get(0).getId(), ConstraintSet.TOP, (int)s1);
                cSetContainer.connect(get(3).getId(), ConstraintSet.TOP, get(0).getId(), ConstraintSet.TOP, (int)s1);
                cSetContainer.applyTo(mContainer);

                int dddType = mRandom.nextInt(50);

                if (dddType % 2 == 0) {
                    get(3).setImage(0);
                }

            }
        }, 250);


    }


    /**
     * Puts three words in one row with the middle word sized differently. No heights are needed,
     * so it runs at once: each view is pinned to the parent's top and bottom, which centers it
     * vertically, and chained start-to-end with a 4 dp gap.
     */
    private void arrangeThreeWordsInRow() {
        get(0).setSize(TextUtils.mTextSize1);
        get(1).setSize(TextUtils.mTextSize3);
        get(2).setSize(TextUtils.mTextSize1);
        int threePadding = TextUtils.convertDpToPixel(4F, mContext);

        cSetContainer.clone(mContainer);
        cSetContainer.connect(get(0).getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        cSetContainer.connect(get(0).getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        cSetContainer.connect(get(1).getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        cSetContainer.connect(get(1).getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        cSetContainer.connect(get(2).getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        cSetContainer.connect(get(2).getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        cSetContainer.connect(get(1).getId(), ConstraintSet.START, get(0).getId(), ConstraintSet.END, threePadding);
        cSetContainer.connect(get(2).getId(), ConstraintSet.START, get(1).getId(), ConstraintSet.END, threePadding);

        cSetContainer.applyTo(mContainer);

        int dddType = mRandom.nextInt(50);

        if (dddType % 2 == 0) {
            get(2).setImage(0);
        }


    }


    /**
     * Stacks three words, each centered horizontally between the parent's left and right. After a
     * 200 ms delay, view 1 is placed one view-0 height below view 0, and view 2 one more below
     * view 1: a height of 90 gives offsets 90 and 180.
     */
    private void arrangeThreeWordsStacked() {
        get(0).setSize(TextUtils.mTextSize0);
        get(1).setSize(TextUtils.mTextSize1);
        get(2).setSize(TextUtils.mTextSize2);

        get(0).postDelayed(mPendingLayout = new Runnable() {
            @Override
            public void run() {
                float s1 = get(0).getHeight();

                cSetContainer.clone(mContainer);
                cSetContainer.connect(get(0).getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                cSetContainer.connect(get(0).getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                cSetContainer.connect(get(1).getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                cSetContainer.connect(get(1).getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                cSetContainer.connect(get(2).getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                cSetContainer.connect(get(2).getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                cSetContainer.connect(get(1).getId(), ConstraintSet.TOP, get(0).getId(), ConstraintSet.TOP, (int)s1);
                cSetContainer.connect(get(2).getId(), ConstraintSet.TOP, get(1).getId(), ConstraintSet.TOP, (int)s1);

                cSetContainer.applyTo(mContainer);
                if (mRandom.nextInt(50) % 2 == 0) {
                    get(2).setImage(0);
                }

            }
        }, 200);
    }

    /**
     * Centers view 0 vertically in the parent with no horizontal constraint. It makes no delayed
     * post, so a runnable posted earlier is only cancelled by resetAll.
     */
    private void arrangeDefault() {
      get(0).setSize(TextUtils.mTextSize1);

            cSetContainer.clone(mContainer);
            cSetContainer.connect(get(0).getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            cSetContainer.connect(get(0).getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            cSetContainer.applyTo(mContainer);

        mRandom.nextInt(50);
    }

    /**
     * Styles each word in its own view with one palette color and a font chosen by type; each word
     * is large or medium at even odds. Callers must set stickerArr first.
     */
    public void arrageText(int type) {
        setVisibility(View.GONE);
        ColorItem item = mTextUtils.mColors.get(mRandom.nextInt(mTextUtils.mColors.size()));
        int fontId = type % TextUtils.sFontChache.size();

        mCustomText.darkColor = item.colorD;
        mCustomText.lightColor = item.colorL;
        mCustomText.styleType = 5;
        mCustomText.fontIndex = fontId;

        for (int i = 0; i < stickerArr.length; i++) {
            String s = stickerArr[i];
            int translate = mRandom.nextInt(2);
            get(i).setSize(TextUtils.mTextSizeMedium);
            if (translate == 0) {
                get(i).setSize(TextUtils.mTextSizeLarge);
            }
            get(i).setShadowRadius(2, 4, 4, item.colorL);
            get(i).setColor(item.colorD);
            get(i).init(s);
            get(i).setVisibility(View.VISIBLE);
            get(i).setTextType(TextUtils.sFontChache.get(fontId));
            get(i).initg();
        }
    }

    /**
     * Shows the whole text in view 5 at the small size, so it needs at least six views; it does
     * not hide the others itself, as arrange hides them first.
     */
    private void arrageLongText(int type, String text) {
        ColorItem item = mTextUtils.mColors.get(mRandom.nextInt(mTextUtils.mColors.size()));
        int fontId = type % TextUtils.sFontChache.size();

        mCustomText.darkColor = item.colorD;
        mCustomText.lightColor = item.colorL;
        mCustomText.styleType = 5;
        mCustomText.fontIndex = fontId;

            mRandom.nextInt(2);
            get(5).setSize(TextUtils.mTextSizeSmall);
            get(5).setShadowRadius(2, 2, 2, item.colorL);
            get(5).setColor(item.colorD);
            get(5).init(text);
            get(5).setVisibility(View.VISIBLE);
            get(5).setTextType(TextUtils.sFontChache.get(fontId));
        arrageTypePlainLongText();
    }

    /**
     * Passes every params index to removeRule, covering all entries, not only those of visible
     * views.
     */
    private void arrageTypePlainLongText() {
        for (int i= 0; i < mLPArr.size(); i++) {
            removeRule(i);
        }
    }

    /**
     * Records style type 0 in mCustomText; arrageType1 to arrageType4 do the same with their own
     * number, and each then makes the same removeRule pass.
     */
    private void arrageType0() {
        int i = 0;
        mCustomText.styleType = i;

        for (i= 0; i < mLPArr.size(); i++) {

            removeRule(i);
        }
    }

    private void arrageType1() {
        int i = 1;
        mCustomText.styleType = i;
        for (i= 0; i < mLPArr.size(); i++) {
            removeRule(i);
        }
    }

    private void arrageType2() {
        int i = 2;
        mCustomText.styleType = i;
        for (i= 0; i < mLPArr.size(); i++) {
            removeRule(i);
        }
    }

    private void arrageType3() {
        int i = 3;
        mCustomText.styleType = i;
        for (i= 0; i < mLPArr.size(); i++) {
            removeRule(i);
        }
    }

    private void arrageType4() {
        int i = 4;
        mCustomText.styleType = i;
        for (i= 0; i < mLPArr.size(); i++) {
            removeRule(i);
        }
    }

    /**
     * Picks a style type and records it with the font and text in mCustomText. stickerArr must
     * already hold the words of text.
     */
    public void arrange(int type, String text) {
        int fontId = type % TextUtils.sFontChache.size();
        mCustomText.fontIndex = fontId;
        mCustomText.text = text;
        setVisibility(View.GONE);
        int ttt = mRandom.nextInt(10);
        // More than five words always take the long-text view; otherwise draws 5 and 9 do, two in
        // ten.
        if (stickerArr.length > 5 || ttt == 9 || ttt == 5 ) {
            arrageLongText(type, text);
        } else {
            arrageText(type);

            if (mLPArr.size() == 0) {
                setRule(RelativeLayout.CENTER_IN_PARENT);
            } else {


                // The plain-text setting forces style type 0 whatever was drawn.
                if (TextUtils.mIsPlainText) {
                    arrageType0();
                    return;
                }

                switch (ttt){
                    case 0: {
                        arrageType0();
                        break;
                    }
                    case 1: {
                        // Style 1 is skipped for font index 0, which falls back to style 0.
                        if (fontId != 0) {
                            arrageType1();
                        } else {

                            arrageType0();
                        }
                        break;
                    }
                    case 2: {
                        arrageType2();
                        break;
                    }
                    case 3:
                    case 5:
                    case 7: {
                        // Style 3 needs exactly three words; with three words, draws 3 and 7
                        // select it here.
                        if (stickerArr.length == 3) {
                            arrageType3();
                        } else {
                            arrageType0();
                        }

                        break;
                    }
                    case 4:
                    case 6:
                    case 8: {
                        // Style 4 needs exactly four words; draws 4, 6 and 8 select it.
                        if (stickerArr.length == 4) {
                            arrageType4();
                        } else {
                            arrageType0();
                        }
                        break;
                    }

                }
            }

        }

    }

    /**
     * Rebuilds a layout from a saved CustomTextInfo: style type 5 shows the saved text in view 5,
     * and any other type fills the per-word views. A type outside 0 to 5 fills the views but
     * applies no style. It reads the words from stickerArr, not from customTextInfo.text, so
     * stickerArr must be set first.
     */
    public void arrangeFromXML(CustomTextInfo customTextInfo) {
        setVisibility(View.GONE);
        int ttt = customTextInfo.styleType;
        if (ttt == 5 ) {
            arrageLongTextFromXML(customTextInfo);
        } else {
            arrageTextXML(customTextInfo);

            if (mLPArr.size() == 0) {
                setRule(RelativeLayout.CENTER_IN_PARENT);
            } else {

                switch (ttt){
                    case 0: {
                        arrageType0();
                        break;
                    }
                    case 1: {
                        arrageType1();
                        break;
                    }
                    case 2: {
                        arrageType2();
                        break;
                    }
                    case 3: {
                        arrageType3();

                        break;
                    }
                    case 4: {
                            arrageType4();

                        break;
                    }
                }
            }
        }
    }

    /**
     * Uses the saved colors, font index and text directly, with no random draws.
     */
    private void arrageLongTextFromXML(CustomTextInfo textInfo) {

        get(5).setSize(TextUtils.mTextSizeSmall);
        get(5).setShadowRadius(2, 2, 2, textInfo.lightColor);
        get(5).setColor(textInfo.darkColor);
        get(5).init(textInfo.text);
        get(5).setVisibility(View.VISIBLE);
        get(5).setTextType(TextUtils.sFontChache.get(textInfo.fontIndex));


        arrageTypePlainLongText();
    }

    /**
     * Applies the saved font to every word, but draws each word's size again: a large word takes
     * the dark color with a light shadow, and a medium word the swapped pair. A replay can
     * therefore differ from the layout the info was recorded from.
     */
    private void arrageTextXML(CustomTextInfo textInfo) {
        for (int i = 0; i < stickerArr.length; i++) {
            String s = stickerArr[i];
            int translate = mRandom.nextInt(2);
            get(i).setSize(TextUtils.mTextSizeMedium);
            if (translate == 0) {
                get(i).setSize(TextUtils.mTextSizeLarge);
            }

            if (translate == 0) {
                get(i).setShadowRadius(2, 4, 4, textInfo.lightColor);
                get(i).setColor(textInfo.darkColor);
            } else {
                get(i).setShadowRadius(2, 4, 4, textInfo.darkColor);
                get(i).setColor(textInfo.lightColor);
            }


            get(i).init(s);
            get(i).setVisibility(View.VISIBLE);
            get(i).setTextType(TextUtils.sFontChache.get(textInfo.fontIndex));
        }
    }

    private void removeRule(int index) {
    }

    public void setRule(int id) {
    }
}
