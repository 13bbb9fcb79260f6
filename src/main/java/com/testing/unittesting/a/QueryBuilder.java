package com.testing.unittesting.a;

/**
 * Builds the query string of a Google Fonts provider request for one family, e.g.
 * "name=Pacifico&weight=400&width=100&italic=0&besteffort=true". Weight, width and italic take
 * their defaults from Constants and are kept within its bounds.
 */
public class QueryBuilder {

    private final String mFamilyName;
    private final int mWeight = Constants.WEIGHT_DEFAULT;
    private final int mWidth = Constants.WIDTH_DEFAULT;
    private final float mItalic = Constants.ITALIC_DEFAULT;
    private final boolean mBestEffort = true;

    public QueryBuilder(String familyName) {
        mFamilyName = familyName;
    }

    public String build() {
        int weight = Math.max(Constants.WEIGHT_MIN, Math.min(Constants.WEIGHT_MAX, mWeight));
        int width = Math.max(Constants.WIDTH_MIN, Math.min(Constants.WIDTH_MAX, mWidth));
        float italic = Math.max(Constants.ITALIC_MIN, Math.min(Constants.ITALIC_MAX, mItalic));
        StringBuilder builder = new StringBuilder();
        builder.append("name=").append(mFamilyName);
        builder.append("&weight=").append(weight);
        builder.append("&width=").append(width);
        builder.append("&italic=").append(formatFloat(italic));
        builder.append("&besteffort=").append(mBestEffort);
        return builder.toString();
    }

    /**
     * Writes whole values without a fraction ("0", "1"), others as they are ("0.5").
     */
    private static String formatFloat(float value) {
        if (value == (int) value) {
            return String.valueOf((int) value);
        }
        return String.valueOf(value);
    }
}
