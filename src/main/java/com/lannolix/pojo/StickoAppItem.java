/*
 * Describes one app entry within a category, with a type code, tab list, display flags and a
 * package marker. setData builds storage paths from STORAGE_VERSION, mID and the app name, so mID
 * must be set before it is called. setPack keeps external consistent with pack, and entries sort
 * by index.
 */
package com.lannolix.pojo;

import com.jalrorex.utils.OSubTabItem;

import java.io.Serializable;
import java.util.ArrayList;

public class StickoAppItem implements Serializable, Comparable<StickoAppItem> {
    public static final int IMAGE_TYPE_STICKER=0;
    public static final int IMAGE_TYPE_SAYERI_JOKE=1;

    public static final int IMAGE_TYPE_CUSTOM_EMOJI=2;

    public static final int STORAGE_VERSION =2;

    public int count;

    public String appName;
    public String catName;
    public String iconURL;


    public String mImagePath;
    public String mStickerURL;
    public String mID;
    public ArrayList<OSubTabItem> mTabs;

    public int index;

    public int type;

    public int face,hair,eye,lip,hand,leg,dress,glass;


    public boolean display,external;

    public String pack,date;


    public StickoAppItem()
    {
        count=1;
        type=0;
        mID="general";
        mTabs=new ArrayList<>();
        external=false;
        glass=1;
        // New entries start as the app's own package, matching external=false.
        pack=PACKAGE_SELF;
        display=true;
    }

    public static final String PACKAGE_SELF="self";


    public void setData(String cat,String app)
    {
        catName=cat;
        appName=app;
        // With the defaults, setData("c","x") gives "2/general/x/", then "2/general/x/ic_card.png"
        // and "2/general/x/1.png".
        mStickerURL= STORAGE_VERSION +"/"+mID+"/"+app+"/";
        mImagePath=mStickerURL+"ic_card.png";
        iconURL=mStickerURL+"1.png";
    }

    public void setPack(String pack)
    {
        this.pack=pack;
        // Any value other than PACKAGE_SELF marks the entry external.
        if(pack.equals(PACKAGE_SELF))
        {
            this.external=false;
        }
        else
            this.external=true;

    }

    @Override
    public int compareTo(StickoAppItem obj) {
        if(index==obj.index)
            return 0;
        else if(index>obj.index)
            return 1;
        else
            return -1;
    }
}
