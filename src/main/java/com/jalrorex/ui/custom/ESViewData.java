/*
 * Picks a random sticker path for each of eight body layers when the app item's image type is 2.
 * Each path is built as mStickerURL + layer folder + number + ".png". The picking runs once, in
 * the constructor, so each ESViewData holds one fixed random combination and a new instance gives
 * a new one. An empty string in a URL field means the layer is absent, which ESView uses to hide
 * that layer; for other image types every URL stays empty.
 */
package com.jalrorex.ui.custom;

import com.jalrorex.s.OAppItem;

import java.util.Random;

public class ESViewData {
    public static final String FACE_URL_POSFIX = "face/";
    public static final String LIP_URL_POSFIX = "lip/";
    public static final String EYE_URL_POSFIX = "eye/";
    public static final String HAIR_URL_POSFIX = "hair/";
    public final static int DEFAUT_HAIR_INDEX_0 = 0;
    public final static int DEFAUT_HAIR_INDEX_1 = 1;
    public final static int DEFAUT_FACE_INDEX_0 = 0;
    public final static int DEFAUT_FACE_INDEX_1 = 1;
    public final static int DEFAUT_DRESS_INDEX_0 = 0;
    public final static int DEFAUT_DRESS_INDEX_1 = 1;
    public final static int DEFAUT_LEG_INDEX_0 = 0;
    public final static int DEFAUT_LEG_INDEX_1 = 1;
    public static final String LEG_URL_POSFIX = "leg/";
    public static final String HAND_URL_POSFIX = "hand/";
    public static final String DRESS_URL_POSFIX = "dress/";
    public static final String GLASS_URL_POSFIX ="glass/" ;
    public String faceURL = "";
    public String hairURL = "";
    public String lipURL = "";
    public String eyeURL = "";
    public String dressURL = "";
    public String legURL = "";
    public String glassURL = "";
    public String handURL = "";
    /**
     * Not assigned in this class, so it stays null unless a caller sets it; ESView passes it to
     * Glide as the cache signature.
     */
    public String signatureKey;
    public OAppItem mAppItem;
    Random mRandom;
    public ESViewData(OAppItem appItem) {
       mAppItem = appItem;
        mRandom = new Random();
        updateData();
    }

    private void updateData() {
        if (mAppItem.mImageType == 2) {
            // Random.nextInt returns 0 to count-1 and throws IllegalArgumentException unless the
            // count is positive; the same holds for every count used below. Face rule: r%5==0
            // forces face 0, r%3==0 forces face 1, and any other r is used as is. Examples: r=6
            // gives face/1.png (6%5=1, 6%3=0), r=10 gives face/0.png, r=7 gives face/7.png.
            int randomNumber = mRandom.nextInt(mAppItem.mCountFace);
            faceURL = mAppItem.mStickerURL +
                    FACE_URL_POSFIX +
                    randomNumber + ".png";
            if (randomNumber % 5 == 0) {
                faceURL = mAppItem.mStickerURL +
                        FACE_URL_POSFIX +
                        DEFAUT_FACE_INDEX_0 + ".png";
            } else if (randomNumber % 3 == 0) {
                faceURL = mAppItem.mStickerURL +
                        FACE_URL_POSFIX +
                        DEFAUT_FACE_INDEX_1 + ".png";
            } else {
                faceURL = mAppItem.mStickerURL +
                        FACE_URL_POSFIX +
                        randomNumber + ".png";
            }

            // Lip, like eye below, always gets a path and its number is never remapped.
            randomNumber = mRandom.nextInt(mAppItem.mCountLip);
            lipURL = mAppItem.mStickerURL +
                    LIP_URL_POSFIX +
                    randomNumber + ".png";

            // Hair stays empty when r%4==0 (e.g. r=0 or r=8). Otherwise r%6==0 maps to hair 0 and
            // r%7==0 maps to hair 1, so r=6 gives hair/0.png, r=14 gives hair/1.png and r=5 gives
            // hair/5.png.
            randomNumber = mRandom.nextInt(mAppItem.mCountHair);
            if (randomNumber % 4 != 0) {
                hairURL = mAppItem.mStickerURL +
                        HAIR_URL_POSFIX +
                        randomNumber + ".png";
                if (randomNumber % 6 == 0) {
                    hairURL = mAppItem.mStickerURL +
                            HAIR_URL_POSFIX +
                            DEFAUT_HAIR_INDEX_0 + ".png";
                } else if (randomNumber % 7 == 0) {
                    hairURL = mAppItem.mStickerURL +
                            HAIR_URL_POSFIX +
                            DEFAUT_HAIR_INDEX_1 + ".png";
                }
            }

            // Dress stays empty when r%3==0. Otherwise r%5==0 maps to dress 0 and r%4==0 maps to
            // dress 1, so r=10 gives dress/0.png, r=4 gives dress/1.png and r=7 gives dress/7.png.
            randomNumber = mRandom.nextInt(mAppItem.mCountDress);
            if (randomNumber % 3 != 0) {
                dressURL = mAppItem.mStickerURL +
                        DRESS_URL_POSFIX +
                        randomNumber + ".png";
                if (randomNumber % 5 == 0) {
                    dressURL = mAppItem.mStickerURL +
                            DRESS_URL_POSFIX +
                            DEFAUT_DRESS_INDEX_0 + ".png";
                } else if (randomNumber % 4 == 0) {
                    dressURL = mAppItem.mStickerURL +
                            DRESS_URL_POSFIX +
                            DEFAUT_DRESS_INDEX_1 + ".png";
                }
            }


            randomNumber = mRandom.nextInt(mAppItem.mCountEye);
            eyeURL = mAppItem.mStickerURL +
                    EYE_URL_POSFIX +
                    randomNumber + ".png";


            // Leg stays empty when r%3==0; otherwise every branch uses r itself, so r=5 gives
            // leg/5.png.
            randomNumber = mRandom.nextInt(mAppItem.mCountLeg);
            if (randomNumber % 3 != 0) {
                legURL = mAppItem.mStickerURL +
                        LEG_URL_POSFIX +
                        randomNumber + ".png";
                if (randomNumber % 5 == 0) {
                    legURL = mAppItem.mStickerURL +
                            LEG_URL_POSFIX + randomNumber + ".png";
                } else if (randomNumber % 4 == 0) {
                    legURL = mAppItem.mStickerURL +
                            LEG_URL_POSFIX + randomNumber + ".png";
                }
            }

            // Hand depends on the leg and dress results, so this step must stay after them. It is
            // set whenever leg or dress is present, and otherwise only for an even r.
            randomNumber = mRandom.nextInt(mAppItem.mCountHand);
            if (!legURL.equals("") || !dressURL.equals("") || randomNumber % 2 == 0) {
                handURL = mAppItem.mStickerURL +
                        HAND_URL_POSFIX +
                        randomNumber + ".png";
            }

            // Glass stays empty when r%5==0 (e.g. r=0 or r=5); r=3 gives glass/3.png.
            randomNumber = mRandom.nextInt(mAppItem.mCountGlass);
            if (randomNumber % 5 != 0) {
                glassURL = mAppItem.mStickerURL +
                        GLASS_URL_POSFIX +
                        randomNumber + ".png";
            }
        }
    }
}
