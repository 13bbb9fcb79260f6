package com.testing.unittesting.a;

/**
 * Minimum, maximum and default for each property: weight and width range from 0 to 1000, italic
 * from 0 to 1.
 */
class Constants {

    // Values for WEIGHT property
    static final int WEIGHT_MIN = 0;
    static final int WEIGHT_MAX = 1000;
    static final int WEIGHT_DEFAULT = 400;

    // Values for WIDTH property
    static final int WIDTH_MIN = 0;
    static final int WIDTH_MAX = 1000;
    static final int WIDTH_DEFAULT = 100;

    // Values for ITALIC property
    static final float ITALIC_MIN = 0;
    static final float ITALIC_MAX = 1;
    static final float ITALIC_DEFAULT = 0;
}
