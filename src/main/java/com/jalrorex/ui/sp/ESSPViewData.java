/*
 * Picks, at construction, a random storage path for each layer of a composite character described
 * by an SPItem, for ESSPView to load. Only img_type 2 is handled; for any other type every path
 * keeps its empty default and signatureKey stays null. Each path is baseUrl + part folder + index
 * + "." + extension, where the index is drawn below the item's count for that part and some draws
 * are remapped to a default index or dropped. ESSPView hides each optional layer whose path is
 * empty.
 */
package com.jalrorex.ui.sp;

import com.lannolix.pojo.SPItem;

import java.util.Random;

public class ESSPViewData {

    /**
     * Copied from the item only when img_type is 2.
     */
    public boolean bottom_margin = false;
    public String faceURL = "";
    public String hairURL = "";
    public String lipURL = "";
    public String eyeURL = "";
    public String dressURL = "";
    public String legURL = "";
    public String glassURL = "";
    public String handURL = "";
    /**
     * Set to the item's date; ESSPView uses it as the Glide signature, so a changed date refetches
     * the images.
     */
    public String signatureKey;
    public SPItem mAppItem;
    Random mRandom;
    public String baseUrl;
    public String zalbezaUrl;
    /**
     * Folder segments placed after baseUrl for each part.
     */
    public static final String FACE_URL_POSFIX = "face/";
    public static final String HAIR_URL_POSFIX = "hair/";
    public static final String LIP_URL_POSFIX = "lip/";
    public static final String GLASS_URL_POSFIX = "glass/";
    public static final String EYE_URL_POSFIX = "eye/";
    public static final String LEG_URL_POSFIX = "leg/";
    public static final String DRESS_URL_POSFIX = "dress/";
    public static final String HAND_URL_POSFIX = "hand/";
    /**
     * Indexes that some remapped draws fall back to.
     */
    public static final int DEFAUT_FACE_INDEX_0 = 0;
    public static final int DEFAUT_FACE_INDEX_1 = 1;

    public static final int DEFAUT_HAIR_INDEX_0 = 0;
    public static final int DEFAUT_HAIR_INDEX_1 = 1;

    public static final int DEFAUT_LEG_INDEX_0 = 0;
    public static final int DEFAUT_LEG_INDEX_1 = 1;

    public static final int DEFAUT_DRESS_INDEX_0 = 0;
    public static final int DEFAUT_DRESS_INDEX_1 = 1;

    /**
     * All paths are chosen here, once; the item must be non-null and, for img_type 2, each part
     * count must be positive, since Random.nextInt throws IllegalArgumentException for a bound of
     * zero or less.
     */
    public ESSPViewData(SPItem item, String baseUrl) {
        mAppItem = item;
        mRandom = new Random();
        this.baseUrl = baseUrl;
        updateData();
    }

    private void updateData() {
        if(mAppItem.img_type == 2) {
            bottom_margin = mAppItem.bottom_margin;
            // The extension gets a leading dot, so an ext of png gives paths ending in face/3.png
            // after baseUrl.
            String ext = "." + mAppItem.getExt();
            signatureKey = mAppItem.date;
            String index = null;
            //Face
            index = String.valueOf(mRandom.nextInt(mAppItem.face));
            faceURL = baseUrl + FACE_URL_POSFIX  + index + ext;
            if(Integer.parseInt(index) % 5 == 0) {
                faceURL = baseUrl + FACE_URL_POSFIX + DEFAUT_FACE_INDEX_0 + ext;
            }  else if(Integer.parseInt(index) % 3 == 0) {
                faceURL = baseUrl + FACE_URL_POSFIX + DEFAUT_FACE_INDEX_1 + ext;
            }else {
                faceURL = baseUrl + FACE_URL_POSFIX + Integer.parseInt(index) + ext;
            }

            // Lip and eye always get a path with the drawn index unchanged.
            index = String.valueOf(mRandom.nextInt(mAppItem.lip));
            lipURL = baseUrl + LIP_URL_POSFIX + index + ext;
            // Hair stays empty for multiples of 4, including 0; otherwise multiples of 6 map to
            // index 0 and other multiples of 7 to index 1. Draws of 8, 6, 7 and 5 give empty,
            // hair/0, hair/1 and hair/5.
            index = String.valueOf(mRandom.nextInt(mAppItem.hair));
            if(Integer.parseInt(index) % 4 != 0) {
                hairURL = baseUrl + HAIR_URL_POSFIX + index + ext;
                if(Integer.parseInt(index) % 6 == 0) {
                    hairURL = baseUrl + HAIR_URL_POSFIX + DEFAUT_HAIR_INDEX_0 + ext;
                }else if(Integer.parseInt(index) % 7 == 0) {
                    hairURL = baseUrl + HAIR_URL_POSFIX + DEFAUT_HAIR_INDEX_1 + ext;
                }
            }

            // Dress stays empty for multiples of 3, including 0; otherwise multiples of 5 map to
            // index 0 and other multiples of 4 to index 1. Draws of 9, 10, 4 and 7 give empty,
            // dress/0, dress/1 and dress/7.
            index = String.valueOf(mRandom.nextInt(mAppItem.dress));
            if(Integer.parseInt(index) % 3 != 0) {
                dressURL = baseUrl + DRESS_URL_POSFIX + index + ext;
                if(Integer.parseInt(index) % 5 == 0) {
                    dressURL = baseUrl + DRESS_URL_POSFIX + DEFAUT_DRESS_INDEX_0 + ext;
                }else if(Integer.parseInt(index) % 4 == 0) {
                    dressURL = baseUrl + DRESS_URL_POSFIX + DEFAUT_DRESS_INDEX_1 + ext;
                }
            }
            index = String.valueOf(mRandom.nextInt(mAppItem.eye));
            eyeURL = baseUrl + EYE_URL_POSFIX + index + ext;

            // Leg stays empty for multiples of 3, including 0; any other draw ends as leg/index,
            // so 6 gives empty and 4 gives leg/4.
            index = String.valueOf(mRandom.nextInt(mAppItem.leg));
            if(Integer.parseInt(index) % 3 != 0) {
                legURL = baseUrl + LEG_URL_POSFIX + index + ext;
                if(Integer.parseInt(index) % 5 == 0) {
                    legURL = baseUrl + LEG_URL_POSFIX + index + ext;
                }else if(Integer.parseInt(index) % 4 == 0) {
                    legURL = baseUrl + LEG_URL_POSFIX + index + ext;
                }
            }

            // Hand reads the leg and dress results, so it must be drawn after them: it gets a path
            // when either has one or when its draw is even. With leg and dress both empty, a draw
            // of 3 leaves hand empty and 2 gives hand/2.
            index = String.valueOf(mRandom.nextInt(mAppItem.hand));
            if(!legURL.equals("") || !dressURL.equals("") || Integer.parseInt(index) % 2 == 0) {
                handURL = baseUrl + HAND_URL_POSFIX + index + ext;
            }

            // Glass stays empty for multiples of 5, including 0, so 5 gives empty and 3 gives
            // glass/3.
            index = String.valueOf(mRandom.nextInt(mAppItem.glass));
            if(Integer.parseInt(index) % 5 != 0) {
                glassURL = baseUrl + GLASS_URL_POSFIX + index + ext;
            }
        }
    }

}
