/*
 * Builds a randomized sticker from an app item by choosing one image URL per body part, each
 * formed as mStickerURL plus the part's folder plus an index plus ".png". The picks happen once,
 * in the constructor, so each new instance gives a new combination. Only items of type 2 get URLs;
 * for any other type every part stays the empty string.
 */
package com.jalrorex.newux;

import com.lannolix.pojo.StickoAppItem;

import java.util.Random;

public class ESViewDataNew {

    public static final String LIP_URL_POSFIX = "lip/";
    public static final String EYE_URL_POSFIX = "eye/";
    public static final String DRESS_URL_POSFIX = "dress/";
    public static final String LEG_URL_POSFIX = "leg/";
    public static final String FACE_URL_POSFIX = "face/";
    public static final String GLASS_URL_POSFIX = "glass/";
    public static final String HAIR_URL_POSFIX = "hair/";
    public static final String HAND_URL_POSFIX = "hand/";

    /**
     * The DEFAUT constants are the image indexes used when a face, hair or dress pick lands on
     * certain multiples.
     */
    public static final int DEFAUT_FACE_INDEX_0 = 0;
    public static final int DEFAUT_FACE_INDEX_1 = 1;

    public static final int DEFAUT_HAIR_INDEX_0 = 0;
    public static final int DEFAUT_HAIR_INDEX_1 = 1;

    public static final int DEFAUT_DRESS_INDEX_0 = 0;
    public static final int DEFAUT_DRESS_INDEX_1 = 1;

    public static final int DEFAUT_LEG_INDEX_0 = 0;
    public static final int DEFAUT_LEG_INDEX_1 = 1;

    public StickoAppItem mAppItem;

    Random mRandom;

    public String faceURL = "";
    public String hairURL = "";
    public String lipURL = "";
    public String eyeURL = "";
    public String dressURL = "";
    public String legURL = "";
    public String glassURL = "";
    public String handURL = "";
    public String signatureKey;

    /**
     * The item's part counts must be positive, because Random.nextInt throws for a bound of zero
     * or less.
     */
    public ESViewDataNew(StickoAppItem item) {
        mAppItem = item;
        mRandom = new Random();
        updateData();
    }

    // Picks a random part image for each body slot of the sticker
    private void updateData() {
        // Each index is drawn from 0 up to the part's count minus one. For the face, 10 becomes
        // 0.png through the first check, and 6, a multiple of 3 but not of 5, becomes 1.png.
        if (mAppItem.type == 2) {
            int index = mRandom.nextInt(mAppItem.face);
            faceURL = mAppItem.mStickerURL + FACE_URL_POSFIX + index + ".png";
            if (index % 5 == 0) {
                faceURL = mAppItem.mStickerURL + FACE_URL_POSFIX + DEFAUT_FACE_INDEX_0 + ".png";
            } else if (index % 3 == 0) {
                faceURL = mAppItem.mStickerURL + FACE_URL_POSFIX + DEFAUT_FACE_INDEX_1 + ".png";
            }

            index = mRandom.nextInt(mAppItem.lip);
            lipURL = mAppItem.mStickerURL + LIP_URL_POSFIX + index + ".png";

            // Multiples of 4, including 0, leave hair empty; otherwise 6 maps to 0.png, 7 maps to
            // 1.png, and 5 stays 5.png.
            index = mRandom.nextInt(mAppItem.hair);
            if (index % 4 != 0) {
                hairURL = mAppItem.mStickerURL + HAIR_URL_POSFIX + index + ".png";
                if (index % 6 == 0) {
                    hairURL = mAppItem.mStickerURL + HAIR_URL_POSFIX + DEFAUT_HAIR_INDEX_0 + ".png";
                } else if (index % 7 == 0) {
                    hairURL = mAppItem.mStickerURL + HAIR_URL_POSFIX + DEFAUT_HAIR_INDEX_1 + ".png";
                }
            }
            // Multiples of 3 leave dress empty; 10 maps to 0.png, 4 maps to 1.png, and 7 stays
            // 7.png.
            index = mRandom.nextInt(mAppItem.dress);
            if (index % 3 != 0) {
                dressURL = mAppItem.mStickerURL + DRESS_URL_POSFIX + index + ".png";
                if (index % 5 == 0) {
                    dressURL = mAppItem.mStickerURL + DRESS_URL_POSFIX + DEFAUT_DRESS_INDEX_0 + ".png";
                } else if (index % 4 == 0) {
                    dressURL = mAppItem.mStickerURL + DRESS_URL_POSFIX + DEFAUT_DRESS_INDEX_1 + ".png";
                }
            }

            index = mRandom.nextInt(mAppItem.eye);
            eyeURL = mAppItem.mStickerURL + EYE_URL_POSFIX + index + ".png";

            // Multiples of 3 leave leg empty; any other index keeps its own file, so 5 gives
            // leg/5.png.
            index = mRandom.nextInt(mAppItem.leg);
            if (index % 3 != 0) {

                legURL = mAppItem.mStickerURL + LEG_URL_POSFIX + index + ".png";
                if (index % 5 == 0) {
                    legURL = mAppItem.mStickerURL + LEG_URL_POSFIX + index + ".png";
                } else if (index % 4 == 0) {
                    legURL = mAppItem.mStickerURL + LEG_URL_POSFIX + index + ".png";
                }
            }

            // Must run after dress and leg: the hand is dropped only when both are empty and the
            // index is odd.
            index = mRandom.nextInt(mAppItem.hand);
            if (legURL.equals("") && dressURL.equals("") && index % 2 != 0) {
            } else {
                handURL = mAppItem.mStickerURL + HAND_URL_POSFIX + index + ".png";
            }

            // Multiples of 5, including 0, leave glass empty.
            index = mRandom.nextInt(mAppItem.glass);
            if (index % 5 != 0) {
                glassURL = mAppItem.mStickerURL + GLASS_URL_POSFIX + index + ".png";
            }
        }

    }


}
