/*
 * Plain data record for one placed item: its kind (the image, text or sticker constants), a file
 * path, text, border, text and background colors, and optional text styling.
 */
package com.jalrorex.ui;

import android.graphics.Color;

import com.jalrorex.text.CustomTextInfo;

public class CustomDType {
    public int imageType;
    public String filePath;
    public String text = "Jai shree Ram";
    public int borderColor = Color.WHITE;
    public int textColor = Color.RED;
    public int bgColor;

    public static final int IMAGE_TYPE_IMAGE = 0;
    public static final int IMAGE_TYPE_TEXT = 1;
    public static final int IMAGE_TYPE_STICKER =2;

    public CustomTextInfo mCustomTextInfo;

    public CustomDType(){
    }

    public CustomDType(int imageType,String filePath){
        this.imageType = imageType;
        this.filePath = filePath;
    }

    /**
     * Copies five fields into a new CustomTextInfo, so later field changes on the argument object
     * do not affect the stored one; a null argument throws NullPointerException.
     */
    public void setTextData(CustomTextInfo customTextInfo){
        mCustomTextInfo = new CustomTextInfo();
        mCustomTextInfo.darkColor = customTextInfo.darkColor;
        mCustomTextInfo.lightColor = customTextInfo.lightColor;
        mCustomTextInfo.styleType = customTextInfo.styleType;
        mCustomTextInfo.fontIndex = customTextInfo.fontIndex;
        mCustomTextInfo.text = customTextInfo.text;
    }
}
