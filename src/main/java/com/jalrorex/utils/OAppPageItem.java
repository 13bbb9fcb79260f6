package com.jalrorex.utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One app page of the remote catalogue: its name, its Storage folder (imagePath, ending with its
 * separator), its tabs and the packages it stands for. The OSubTabItem counterpart of
 * com.jalrorex.s.AppPageItem.
 */
public class OAppPageItem implements Serializable {
    public ArrayList<OSubTabItem> mTabs = new ArrayList<OSubTabItem>();
    public String imagePath;
    public String mAppName;
    public String[] mPackageId;
    public boolean isExternalApp = false;
    public boolean isVisible = true;
    public String mSignatureDate = "";

    public OAppPageItem(ArrayList<OSubTabItem> tabs, String path, String name) {
        mTabs = tabs;
        imagePath = path;
        mAppName = name;
    }

    public void setPackageId(String[] packageId, boolean isExternal, boolean isShow, String signatureDate) {
        mPackageId = packageId;
        isExternalApp = isExternal;
        isVisible = isShow;
        mSignatureDate = signatureDate;
    }
}
