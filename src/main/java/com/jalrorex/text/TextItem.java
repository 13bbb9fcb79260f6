/*
 * Holds one grid cell's text in mTitle; the constructor leaves mId at 0.
 */
package com.jalrorex.text;

public class TextItem {

    public int mId;
    public String mTitle;

    public TextItem(String mTitle){
        this.mTitle = mTitle;
    }

}
