/*
 * Describes one item or pack: its image type code, display flags, version bounds and a list of
 * child items. Several accessors answer from local data when stickerPath is set, returning
 * in_count's first entry or the private stickerCount; otherwise they delegate to the WAUtil
 * singleton. Child items reach splist only after WAUtil validates them. Items sort by index alone.
 */
package com.lannolix.pojo;

import android.content.Context;

import com.jalrorex.utils.FormatUtil;
import com.jalrorex.utils.OUtils;
import com.google.firebase.firestore.DocumentReference;
import com.vm.WAUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class SPItem implements Serializable, Comparable<SPItem> {

    public static final int IMG_TYPE_INVALID=-1;
    public static final int IMG_TYPE_STICKER=0;
    public static final int IMG_TYPE_BANNER=1;
    public static final int IMG_TYPE_FRAME=200;
    public static final int IMG_TYPE_GIF=300;
    public static final int IMG_TYPE_WEBP=400;

    public static final int IMG_TYPE_TEMP_ANIM_WEBP=271181;

    public static final int IMG_TYPE_APP_PROMO_AD_BANNER=503*4;

    /**
     * Holds the seven type codes above, excluding IMG_TYPE_INVALID.
     */
    public static final int[] supported={IMG_TYPE_STICKER,IMG_TYPE_BANNER,IMG_TYPE_FRAME,IMG_TYPE_GIF,IMG_TYPE_WEBP,IMG_TYPE_TEMP_ANIM_WEBP,IMG_TYPE_APP_PROMO_AD_BANNER};

    public static final int IMG_TYPE_VALID=5;

    public static int WA_DB_VERSION =1;

    public String id,date,bg;
    public int dress,eye,hand,lip,face;
    public String path;
    /**
     * Fallback returned as text by the path accessors when stickerPath is set but in_count is
     * empty; nothing shown changes it from 30.
     */
    private int stickerCount =30;
    public int count=30;
    public int  glass=1,hair,leg;

    public boolean notext=false;
    public String ext="";
    public String a="",b="",name="",ic_title;
    public String icon_count,play_url;

    public String tel,stickerPath,frame_path;
    public int index=0;
    public boolean display=true,temp_display=true,bottom_margin=false;

    public String handler="sc";
    public String ic_banner="unknown";


    public int min_version=135;
    public ArrayList<SPItem> splist;
    public int ccount=3;

    public ArrayList<String> out_count, in_count, title_count,switch_count,sticko_count,frame_count;
    public int fcount=-1, img_type=0;

    public boolean download=false;


    public int stickototal=0,sticko_def_count=0;
    public String sticko_def;

    public int max_version=10000000;


    public boolean animated =false;



    public String getExt()
    {
        // Fills ext lazily and caches it: GIF items get "gif", and every other type, including the
        // default 0, gets "webp". Once ext is set, later changes to img_type no longer affect it.
        if(FormatUtil.isNullOrEmpty(ext))
        {
            if (img_type == IMG_TYPE_GIF)
                ext = "gif";

            else
                ext = "webp";
        }

        return ext;
    }

    public SPItem()
    {

        splist=new ArrayList<>();
        sticko_def="english";


    }

    /**
     * Orders by index only, so two items with the same index compare as equal whatever their ids.
     */
    @Override
    public int compareTo(SPItem obj) {
        if(index==obj.index)
            return 0;
        else if(index>obj.index)
            return 1;
        else
            return -1;
    }



    /**
     * With stickerPath set, returns in_count's first entry, or "30" from stickerCount when
     * FormatUtil.isNullOrEmpty reports in_count empty; without stickerPath, WAUtil computes the
     * value.
     */
    public String getOldPath(Context context)
    {
        if(!FormatUtil.isNullOrEmpty(stickerPath))
        {
            if(FormatUtil.isNullOrEmpty(in_count))
            {
                return "" + stickerCount;
            }
            return in_count.get(0);
        }
        return WAUtil.getInstance().getEncryptedCount(this);
    }

    /**
     * Same local shortcut as getOldPath; only the WAUtil fallback differs, and it also receives
     * the context.
     */
    public String getFOldPath(Context context)
    {
        if(!FormatUtil.isNullOrEmpty(stickerPath))
        {
            if(FormatUtil.isNullOrEmpty(in_count))
            {
                return "" + stickerCount;
            }
            return in_count.get(0);
        }
        return WAUtil.getInstance().getEncryptedFCount(this,context);
    }


    /**
     * The shortcut reads this item's own fields, but the WAUtil fallback is computed from the sp
     * argument rather than this item.
     */
    public String getEncryptedPath(SPItem sp)
    {
        if(!FormatUtil.isNullOrEmpty(stickerPath))
        {
            if(FormatUtil.isNullOrEmpty(in_count))
            {
                return "" + stickerCount;
            }
            return in_count.get(0);
        }
        return WAUtil.getInstance().getEncryptedWPath(sp);
    }



    /**
     * Adds item to splist only when WAUtil.isValidCount accepts it for the given context and
     * argument; a rejected item is not stored.
     */
    public SPItem addSPItem(Context con,SPItem item,String arg)
    {
        if(WAUtil.getInstance().isValidCount(con,item,arg))
        {
            splist.add(item);
        }
        return null;
    }

    public void clearList()
    {
        // Checks for null because splist is a public field that can be reassigned.
        if(splist!=null)
        {
            splist.clear();
        }
    }


    /**
     * Counts list, the DocumentReference children, giving 0 when it is null.
     */
    public int getDocumentRefChildCount()
    {
        if(list==null || list.size()==0)
            return 0;
        else
            return list.size();
    }

    public ArrayList<DocumentReference> list;


    public int getSPChildCount()
    {
        if(splist==null || splist.size()==0)
            return 0;
        else
            return splist.size();
    }

    /**
     * Joins id and getOldPath with an arrow, so it goes through WAUtil when stickerPath is unset.
     */
    public String printStr(Context con)
    {
        return id+"->"+getOldPath(con);
    }


    public int getType(int type)
    {
        return OUtils.getType(this,type);
    }

    public int getStickerCount(Context con)
    {
        return WAUtil.getInstance().getStickerCount(this, con);
    }


    public String getPath()
    {
       return path;
    }



    /**
     * True only when stickototal is positive; zero or negative totals give false.
     */
    public boolean isZalbeZa()
    {
        return stickototal>0;
    }




}
