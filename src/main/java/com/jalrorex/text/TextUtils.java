/*
 * Keeps one shared instance, built from the first Context passed in, that stores the screen's
 * pixel width, height and density, a list of ColorItem pairs and a static list of typefaces.
 * Construction runs init, which seeds mColors and then calls initColor, which clears the list and
 * rebuilds it from a fixed table. The text-size constants and mIsPlainText are static, so callers
 * share them without needing an instance. The two static converters scale between dp and pixels
 * using the display's densityDpi and work without getInstance.
 */
package com.jalrorex.text;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Random;

public class TextUtils {

    public static int mTextSize0 = 14;
    public static int mTextSize1 = 18;
    public static int mTextSize2 = 22;
    public static int mTextSize3 = 28;
    public static int mTextSize4 = 30;
    public static int mTextSize5 = 35;

    public static int mTextSizeSmall = 10;
    public static int mTextSizeMedium = 20;
    public static int mTextSizeLarge = 35;

    private static TextUtils instance;
    /**
     * Static and shared by all callers; init adds null as its first entry, so index 0 of this list
     * is null.
     */
    public static ArrayList<Typeface> sFontChache = new ArrayList<>();
    public static boolean mIsPlainText = false;
    int facebook = 0xff3f5d7d;
    int seaGreen = 0xff279b61;
    int skyBlue = 0xff008ab8;
    int mehroon = 0xffb0171f;
    int crimsonRed = 0xffDC143C;
    int lightGreen = 0xffa3e496;
    int lightSkyBlue = 0xff95cae4;
    int niceRed = 0xffcc3333;
    int niceYellow = 0xffffcc33;
    int lightYellow = 0xffffff7a;
    int lightPink = 0xffffaeb9;
    int darkGreen = 0xff006400;
    int parrotGreen = 0xff76ee00;
    int gold = 0xffffD700;
    int orange = 0xffff7f00;

    private float mDensity = 1.0f;
    public int mWidth;
    private int mHeight;
    public ArrayList<ColorItem> mColors = new ArrayList<>();
    private RelativeLayout.LayoutParams textLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * Width, height and density are read once here; because getInstance never rebuilds the
     * instance, later changes to the display metrics are not picked up.
     */
    private TextUtils(Context mContext) {
        mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        mDensity = mContext.getResources().getDisplayMetrics().density;
        init(mContext);

    }

    /**
     * The instance is created lazily without synchronization; the Context is used only on the
     * first call and later arguments are ignored, and the Context itself is not stored.
     */
    public static TextUtils getInstance(Context mContext) {
        if (instance == null) instance = new TextUtils(mContext);
        return instance;
    }

    /**
     * nextInt(255) returns 0..254, so each channel stays below 255; Color.rgb makes the result
     * fully opaque, and a new Random is created on each call.
     */
    private int dark() {
        Random rand = new Random();
        int r = rand.nextInt(255);
        int g = rand.nextInt(255);
        int b = rand.nextInt(255);
        return Color.rgb(r, g, b);
    }

    /**
     * Each channel is 255 minus nextInt(80), giving 176..255; for example a draw of 0 gives 255
     * and a draw of 79 gives 176.
     */
    private int light() {
        Random rand = new Random();
        int r = 255 - rand.nextInt(80);
        int g = 255 - rand.nextInt(80);
        int b = 255 - rand.nextInt(80);
        return Color.rgb(r, g, b);
    }

    /**
     * The table has 80 entries and each one becomes two items, so once the clear below has run
     * mColors holds exactly 160 items and whatever was there before is lost.
     */
    private void initColor() {
        ArrayList<ColorItem> mTempColors = new ArrayList<>();
        mTempColors.add(new ColorItem(-8701, -64922));
        mTempColors.add(new ColorItem(-8701, -12703965));
        mTempColors.add(new ColorItem(-64922, -12703965));
        mTempColors.add(new ColorItem(-49023, -11922292));
        mTempColors.add(new ColorItem(-44462, -8708190));
        mTempColors.add(new ColorItem(-5632, -12703965));
        mTempColors.add(new ColorItem(-5632, -5434281));
        mTempColors.add(new ColorItem(-5632, -9823334));
        mTempColors.add(new ColorItem(-1092784, -14273992));
        mTempColors.add(new ColorItem(-5632, -14273992));
        mTempColors.add(new ColorItem(-65536, -256));
        mTempColors.add(new ColorItem(-1, -65536));
        mTempColors.add(new ColorItem(-1, -16777216));
        mTempColors.add(new ColorItem(-1, -16776961));
        mTempColors.add(new ColorItem(-1, facebook));
        mTempColors.add(new ColorItem(-1, mehroon));
        mTempColors.add(new ColorItem(-1, crimsonRed));
        mTempColors.add(new ColorItem(-1, niceRed));
        mTempColors.add(new ColorItem(-1, darkGreen));
        mTempColors.add(new ColorItem(-16689253, -1));
        mTempColors.add(new ColorItem(-7864223, -115));
        mTempColors.add(new ColorItem(-5632, -15064194));
        mTempColors.add(new ColorItem(-5632, -4776932));
        mTempColors.add(new ColorItem(-14983648, -43230));
        mTempColors.add(new ColorItem(-13312, -15188009));
        mTempColors.add(new ColorItem(-769226, -1));
        mTempColors.add(new ColorItem(-2937041, -1));
        mTempColors.add(new ColorItem(-44462, -1));
        mTempColors.add(new ColorItem(-1499549, -1));
        mTempColors.add(new ColorItem(-4056997, -1));
        mTempColors.add(new ColorItem(-44462, -1));
        mTempColors.add(new ColorItem(-6543440, -1));
        mTempColors.add(new ColorItem(-8708190, -1));
        mTempColors.add(new ColorItem(-10011977, -1));
        mTempColors.add(new ColorItem(-11457112, -1));
        mTempColors.add(new ColorItem(-13615201, -1));
        mTempColors.add(new ColorItem(-14575885, -1));
        mTempColors.add(new ColorItem(-16611119, -1));
        mTempColors.add(new ColorItem(-16738393, -1));
        mTempColors.add(new ColorItem(-16746133, -1));
        mTempColors.add(new ColorItem(-13070788, -1));
        mTempColors.add(new ColorItem(-43230, -1));
        mTempColors.add(new ColorItem(-1684967, -1));
        mTempColors.add(new ColorItem(-8825528, -1));
        mTempColors.add(new ColorItem(-10665929, -1));
        mTempColors.add(new ColorItem(-7617718, -14606047));
        mTempColors.add(new ColorItem(-9920712, -14606047));
        mTempColors.add(new ColorItem(-7617718, -14606047));
        mTempColors.add(new ColorItem(-3285959, -14606047));
        mTempColors.add(new ColorItem(-5262293, -14606047));
        mTempColors.add(new ColorItem(-7617718, -14606047));
        mTempColors.add(new ColorItem(-5317, -14606047));
        mTempColors.add(new ColorItem(-278483, -14606047));
        mTempColors.add(new ColorItem(-24576, -14606047));
        mTempColors.add(new ColorItem(-16121, -14606047));
        mTempColors.add(new ColorItem(-26624, -14606047));
        mTempColors.add(new ColorItem(-689152, -14606047));
        mTempColors.add(new ColorItem(-26624, -14606047));
        mTempColors.add(new ColorItem(-6381922, -14606047));
        mTempColors.add(new ColorItem(-9079435, -657931));
        mTempColors.add(new ColorItem(-10395295, -657931));
        mTempColors.add(new ColorItem(-5317, -10665929));
        mTempColors.add(new ColorItem(-43230, -10665929));
        mTempColors.add(new ColorItem(-16121, -10665929));
        mTempColors.add(new ColorItem(-16174049, -7995454));
        mTempColors.add(new ColorItem(-13105891, -386964));
        mTempColors.add(new ColorItem(-30178, -13029160));
        mTempColors.add(new ColorItem(-13884349, -904631));
        mTempColors.add(new ColorItem(-14343357, -14671551));
        mTempColors.add(new ColorItem(-1816502, -723207));
        mTempColors.add(new ColorItem(-723207, -13485494));
        mTempColors.add(new ColorItem(-16773507, -1485970));
        mTempColors.add(new ColorItem(-13105891, -3664990));
        mTempColors.add(new ColorItem(-16721719, -124590));
        mTempColors.add(new ColorItem(-9428316, -44999));
        mTempColors.add(new ColorItem(-1310700, -548843));
        mTempColors.add(new ColorItem(-14022, -13655712));
        mTempColors.add(new ColorItem(-15650229, -11264));
        mTempColors.add(new ColorItem(-16775920, -14955876));
        mTempColors.add(new ColorItem(-16775920, -50066));
        mColors.clear();
        // Add each pair in both orders (light on dark and dark on light)
        for (int i = 0; i < mTempColors.size(); i++) {
            // Entries are not deduplicated; the pair (-7617718, -14606047) appears three times in
            // the table and so becomes six items in mColors.
            ColorItem c = mTempColors.get(i);
            mColors.add(new ColorItem(c.colorL, c.colorD));
            mColors.add(new ColorItem(c.colorD, c.colorL));
        }
        // mTempColors is local, so clearing it only drops its references before the method
        // returns.
        mTempColors.clear();

    }

    /**
     * The five pairs added first do not survive, because initColor clears mColors before
     * rebuilding it; after construction mColors holds only the 160 items made there.
     */
    private void init(Context mContext) {
        mColors.add(new ColorItem(-1, darkGreen));
        mColors.add(new ColorItem(darkGreen, -1));
        mColors.add(new ColorItem(-8701, -64922));
        mColors.add(new ColorItem(-8701, -12703965));
        mColors.add(new ColorItem(-64922, -12703965));
        initColor();
        // A null Typeface is added, and it becomes index 0 of sFontChache.
        Typeface def = null;
        sFontChache.add(def);

    }

    /**
     * Scales by densityDpi/160 and the int cast truncates, for example 10 dp at 480 dpi gives 30
     * px, and 1.5 dp at 240 dpi gives 2.25, which becomes 2.
     */
    public static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    /**
     * The inverse scaling, also truncated: 30 px at 480 dpi gives 10 dp, and 5 px at 320 dpi gives
     * 2.5, which becomes 2, so converting back and forth can lose fractions.
     */
    public static int convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return (int) dp;
    }
}
