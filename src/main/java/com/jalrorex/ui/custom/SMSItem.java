/*
 * Pairs the code points of one preset, in mId, with its title.
 */
package com.jalrorex.ui.custom;

public class SMSItem {
    public Integer[] mId;
    public String mTitle;

    public SMSItem(Integer[] id,String title){
        mId = id;
        mTitle = title;
    }
}
