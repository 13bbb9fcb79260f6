package com.lannolix.pojo;

/**
 * A named feature/link entry of the remote app data: the Android and iOS links of the feature and
 * whether it is shown. WA_DB_VERSION selects the app_data/<version> document in Firestore (the same
 * version as SPItem.WA_DB_VERSION).
 */
public class WAppItem {

    public static int WA_DB_VERSION = 1;

    public String name;
    public String android;
    public String ios;
    public boolean display = true;
}
