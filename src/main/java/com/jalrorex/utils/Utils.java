/*
 * Classifies the running app by its package name against fixed package tables, reports which
 * related packages are installed, and keeps a few settings in the default SharedPreferences. One
 * instance is created lazily by getInstance, and its constructor runs init in this order: record
 * the stored version, load the sticker background color, rebuild the installed-package snapshot,
 * read the festival flags and prune mAppArr, register slave package groups, and total share counts
 * for the rating popup. Lookups that take only a name read the cached mPackageList, which
 * updatePackageList refills; the Context overloads query the PackageManager on every call. Two
 * bitmap helpers draw a blurred drop shadow or a white outline behind an image. A Remote Config
 * fetch also stores the festival flags for the next start.
 */
package com.jalrorex.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.jalrorex.s.AppPageItem;
import com.jalrorex.s.SubTabItem;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.zalbeza.main.R;
import com.testing.unittesting.PackageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Mixes static tables and lists, which every caller shares, with per-instance state that only the
 * singleton built by getInstance fills during init.
 */
public class Utils {

    /**
     * Set once, on the first getInstance call; the Context given then decides the package name and
     * preferences read during init.
     */
    private static Utils instance;
    /**
     * Read from preferences in initStickers and overwritten by the Remote Config callback, which
     * also persists the new value.
     */
    private boolean isDiwali = false;
    private boolean isHalloween = false;
    public static String[]shareAppArr = {"com.kakao.talk", "com.android.mms", "com.whatsapp", "com.facebook.orca", "com.facebook.katana", "com.google.android.talk", "com.tencent.mm", "com.viber.voip", "jp.naver.line.android", "com.bsb.hike", "com.bbm", "com.google.android.apps.fireball" };
    public static final String MAIN_PACKAGE_PRO = "com.zalbeza.pro";
    public static final String FESTIVAL_APP = "com.festival.stickers";
    /**
     * Filter for updatePackageList: only packages listed here enter mPackageList, so a name
     * missing from this array is always reported as not installed by isAppInstalled(String).
     */
    public static String[]ALL_APP_PACKAGES = {"meme.generator.chat.stickers","com.zalbeza.main",MAIN_PACKAGE_PRO,"stickochat.chat.stickers","stikakaotalks.stickers","app.loveria.stickers","love.valentines.stickers","islamic.eid.stickers","com.stickophoto.main","stickomeme.meme.generator","dog.chat.stickers","stickallo.main","com.zalbeza.sallo","diwali.stickers","halloween.stickers",FESTIVAL_APP,"sticko.christmas.stickers"};
    public static String[]MEME_APP_PACKAGES ={"meme.generator.chat.stickers"};
    /**
     * Order matters: getMasterAppInstalled returns the first installed entry, so the pro package
     * wins over the others when several are present.
     */
    public static String[]MASTER_APP_PACKAGES ={MAIN_PACKAGE_PRO,"com.zalbeza.main","stickochat.chat.stickers","stikakaotalks.stickers","com.stickophoto.main","meme.generator.chat.stickers","stickomeme.meme.generator","stickallo.main","com.zalbeza.sallo"};
    /**
     * getSlaveLoveAppInstalled returns the first installed entry in this order; initSlavePackages
     * also registers this group for isSlavePackage.
     */
    public static String[]SLAVE_LOVE_APP_PACKAGES ={"love.valentines.stickers","app.loveria.stickers"};
    public static String[]SLAVE_ISLAMIC_APP_PACKAGES ={"islamic.eid.stickers"};
    public static String[]SLAVE_DOG_APP_PACKAGES ={"dog.chat.stickers"};
    /**
     * This group and the new year, Christmas and Halloween groups are not added by
     * initSlavePackages, so isSlavePackage returns false for their members.
     */
    public static String[]SLAVE_DIWALI_APP_PACKAGES ={"diwali.stickers"};
    public static String[]SLAVE_NEW_YEAR_APP_PACKAGES ={FESTIVAL_APP};
    public static String[]SLAVE_CHRISHTMAS_APP_PACKAGES ={"sticko.christmas.stickers"};
    public static String[]SLAVE_HALLOWEEN_APP_PACKAGES ={"halloween.stickers"};
    public static String[]PRO_PACKAGES ={MAIN_PACKAGE_PRO};
    public static String[]STICKO_SMS_PACKAGE ={"com.stickosms"};
    public static String GALLERY = "gallery";
    public static String WEB = "web";
    /**
     * Filled once per instance by initSlavePackages during construction, so each group appears in
     * it exactly once.
     */
    public ArrayList<String[]> ALL_SLAVE_PACKAGES = new ArrayList<String[]>();
    private static final String IS_INDIA = "country_india";
    private static final String KEY_IS_DIWALI = "is_diwali";
    private static final String KEY_IS_HALLOWEEN = "is_halloween";
    private static final String STICKER_BG_COLOR = "sticker_bg_color";
    /**
     * Preference key for the share total that triggers the rating popup; if it is absent,
     * updateDemoTrial falls back to MIN_RATING_SHARE_COUNT.
     */
    public static final String KEY_RATING_SHARE_COUNT = "rating_share_count";
    /**
     * Running share total at or above which updateDemoTrial writes isDemoWithoutAD.
     */
    private static int DEMO_TRIAL_SHARE_COUNT = 7;
    /**
     * Written only by updatePackageList; isMyPackageNameExistIn dereferences it, so getStickerType
     * depends on init having run updatePackageList first.
     */
    private String SelfPackageName;
    private int mInstalledVersionCode;


    /**
     * Return codes of getStickerType, which only ever returns TYPE_MEME, TYPE_MAIN or -1.
     */
    public static final int TYPE_MEME = 5001;
    public static final int TYPE_LOVE = 5002;
    public static final int TYPE_EMOJI = 5003;
    public static final int TYPE_MAIN = 5004;
    /**
     * Starts false, and the only write, in updateDemoTrial, also stores false, so as the code
     * stands showShowADs depends only on isProAppInstalled.
     */
    private boolean isDemoWithoutAD = false;
    public static final String LOVE_APP = "app.loveria.stickers";
    /**
     * Snapshot of the installed packages that appear in ALL_APP_PACKAGES; it is stale between
     * calls to updatePackageList.
     */
    List<PackageItem> mPackageList = new ArrayList<PackageItem>();
    /**
     * Set by updateDemoTrial when the share total reaches the rating threshold, and cleared again
     * by disableRatingPopup.
     */
    private boolean showRatingPopup = false;



    public boolean isMainApp(Context context) {
        /*Check does my package name match with master app package*/
        for(int i = 0;i<Utils.MASTER_APP_PACKAGES.length;i++){
            if(context.getPackageName().equals(Utils.MASTER_APP_PACKAGES[i]))
                return true;
        }
        return false;
    }

    /**
     * Only master apps can show it: in the pro app it returns true; in another master app it
     * returns true only while the pro package is missing; outside the master list it returns
     * false.
     */
    public boolean shouldShowKeyboard(Context context) {
        if(isMainApp(context))
            return isProApp(context) || !isProAppInstalled(context);
        return false;
    }

    public boolean isProApp(Context context) {
        return context.getPackageName().equals(MAIN_PACKAGE_PRO);
    }

    /**
     * com.stickophoto.main counts as having pro without any lookup, so showShowADs is false there;
     * in other apps this does a full PackageManager query.
     */
    public boolean isProAppInstalled(Context context) {
        if (context.getPackageName().equals("com.stickophoto.main"))
            return true;
        return isAppInstalled(context, MAIN_PACKAGE_PRO);
    }

    public boolean isDemoWithoutAD(){
        return isDemoWithoutAD;
    }

    /**
     * True only when the demo flag is off and isProAppInstalled reports no pro package.
     */
    public boolean showShowADs(Context context) {
        if(isDemoWithoutAD())
            return false;
        return !isProAppInstalled(context);
    }
    /**
     * Lists all installed applications on every call and compares exact names, so each call costs
     * one full PackageManager query.
     */
    public boolean isAppInstalled(Context context, String appName){
        List<ApplicationInfo>infoArr = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : infoArr){
            if(packageInfo.packageName.equals(appName))
                return true;
        }
        return false;
    }
    /**
     * Returns on the first installed entry; an empty array gives false. Each entry repeats the
     * full installed-apps query.
     */
    public boolean isAppInstalled(Context context, String []PACKAGE){
        for(int i = 0;i<PACKAGE.length;i++){
            if(isAppInstalled(context,PACKAGE[i]))
                return true;
        }
        return false;
    }
    /**
     * Later calls return the existing instance and ignore their Context argument.
     */
    public static Utils getInstance(Context context){
        if(instance==null)
            return instance = new Utils(context);
        return instance;
    }
    /**
     * Reads only the cached mPackageList. For example "com.stickosms" is not in ALL_APP_PACKAGES,
     * so it is never found here, even when installed.
     */
    public boolean isAppInstalled(String package_name){
        for(int i=0;i<mPackageList.size();i++){
            if(package_name.equals(mPackageList.get(i).pacakgeName)){
                return true;
            }
        }
        return false;
    }
    /**
     * Refreshes the cache first, then returns the first installed master package in table order,
     * or null if none is installed.
     */
    public String getMasterAppInstalled(Context context) {
        updatePackageList(context);
        for(int i = 0;i<MASTER_APP_PACKAGES.length;i++){
            if(isAppInstalled(MASTER_APP_PACKAGES[i])) {
                return MASTER_APP_PACKAGES[i];
            }
        }
        return null;
    }
    public String getSlaveLoveAppInstalled(Context context) {
        updatePackageList(context);
        for(int i = 0;i<SLAVE_LOVE_APP_PACKAGES.length;i++){
            if(isAppInstalled(SLAVE_LOVE_APP_PACKAGES[i])) {
                return SLAVE_LOVE_APP_PACKAGES[i];
            }
        }
        return null;
    }
    /**
     * Returns the given name when the refreshed cache holds it, else null; the name must be in
     * ALL_APP_PACKAGES to ever match.
     */
    public String getExternalAppInstalled(Context context,String app_name) {
        updatePackageList(context);
        if(isAppInstalled(app_name)) {
            return app_name;
        }
        return null;
    }
    /**
     * Same as the single-name form but returns the first installed entry of the array in its
     * order, or null.
     */
    public String getExternalAppInstalled(Context context,String PACKAGES[]) {
        updatePackageList(context);
        for(int i = 0;i<PACKAGES.length;i++){
            if(isAppInstalled(PACKAGES[i])) {
                return PACKAGES[i];
            }
        }
        return null;
    }
    /** The permission that reads the phone's images: READ_MEDIA_IMAGES from API 33 on, READ_EXTERNAL_STORAGE below. */
    public static String readImagesPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /**
     * Returns the first entry that is not the pro package: MASTER_APP_PACKAGES gives
     * "com.zalbeza.main". If every entry is the pro package, as in PRO_PACKAGES, it falls back to
     * packages[0]; an empty array throws ArrayIndexOutOfBoundsException.
     */
    public static String getFREEVersionIfExist(String packages[]){
        for(int i = 0;i<packages.length;i++){
            if(!packages[i].equals(MAIN_PACKAGE_PRO))
                return packages[i];
        }
        return packages[0];
    }
    /**
     * Private, so the only way to get an instance is getInstance, which makes init run once per
     * instance.
     */
    private Utils(Context context) {
        init(context);
    }

    /**
     * MEME_APP_PACKAGES is checked first because "meme.generator.chat.stickers" is also a master
     * package; that app gets TYPE_MEME, other master apps get TYPE_MAIN, and any other app gets
     * -1.
     */
    public int getStickerType() {
        if(isMyPackageNameExistIn(MEME_APP_PACKAGES))
            return TYPE_MEME;
        if(isMyPackageNameExistIn(MASTER_APP_PACKAGES))
            return TYPE_MAIN;
        return -1;
    }
    /**
     * Exact, case-sensitive membership test against ALL_APP_PACKAGES, used as the filter when
     * rebuilding mPackageList.
     */
    private boolean isAppExist(String app_name){
        for(int i=0;i<Utils.ALL_APP_PACKAGES.length;i++){
            if(app_name.equals(Utils.ALL_APP_PACKAGES[i]))
                return true;
        }
        return false;
    }
    //Check whether this app's package name is in the given list
    private boolean isMyPackageNameExistIn(String PACKAGE[]){
        for(int i = 0;i<PACKAGE.length;i++){
            if(SelfPackageName.equals(PACKAGE[i]))
                return true;
        }
        return false;
    }
    /**
     * Clears before rebuilding, so repeated calls never duplicate entries; it also records this
     * app's own package name for getStickerType.
     */
    public void updatePackageList(Context context) {
        mPackageList.clear();
        SelfPackageName = context.getPackageName();
        //Update package list
        List<ApplicationInfo> infoArr = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : infoArr) {
            if(isAppExist(packageInfo.packageName)){
                PackageItem item = new PackageItem();
                item.pacakgeName = packageInfo.packageName;
                mPackageList.add(item);
            }
        }
    }
    /**
     * Appends every element of the array in order to the given list; existing entries are kept and
     * duplicates are not filtered.
     */
    public void update(ArrayList <Integer>smiles,Integer allsmiles[]){
        for(int i = 0;i<allsmiles.length;i++)
            smiles.add((allsmiles[i]));
    }

    /**
     * A stored code of 1 is treated as not yet written; the real code and name are then read and
     * saved with a synchronous commit. If the installed code is itself 1, this write repeats on
     * every start.
     */
    private void updateVersion(Context context) {
        /*Make the latest version at first time*/
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int defaultValue = 1;
        int versionCode = prefs.getInt("version_code",defaultValue);
        String versionName = prefs.getString("version_name","1.0");
        if(versionCode == 1){
            //Version code is not writtern this is the first installation of the app
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionCode = pInfo.versionCode;
                versionName = pInfo.versionName;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("version_code", versionCode);
                editor.putString("version_name", versionName);
                editor.commit();
            } catch (PackageManager.NameNotFoundException e) {
                // If the own package cannot be found, nothing is stored and the defaults stay in
                // effect.
                e.printStackTrace();
            }
        }
    }
    /**
     * Caches the saved color in memory; getStickerBGColor then returns the cached value without
     * touching preferences.
     */
    private void initStickerBGColor(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        mStickerBGcolor = prefs.getInt(STICKER_BG_COLOR, mDefaultStickerBGColor);
    }
    public int getStickerBGColor(Context context) {
        return mStickerBGcolor;
    }
    /**
     * Updates the cached value before persisting, so getStickerBGColor sees the new color at once;
     * commit writes synchronously.
     */
    public void updateStickerBGColor(int bgColor, Context context) {
        this.mStickerBGcolor = bgColor;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(STICKER_BG_COLOR, bgColor);
        editor.commit();
    }
    /**
     * Declared after the constructor, but field initializers run before the constructor body, so
     * this opaque ARGB default is already set when init reads it.
     */
    private int mDefaultStickerBGColor = 0xffe4e2e2;
    private int mStickerBGcolor = 0xffe4e2e2;
    private SharedPreferences prefs;

    public boolean isKitkat() {
        return true;
    }

    /**
     * Written only by initContry; the isIndian() method below returns a constant true and does not
     * read this field.
     */
    private boolean isIndian = false;
    public boolean isIndian() {
        return true;
    }
    /**
     * Loads the stored flag first and probes the device only while it is false. Only true is ever
     * written back, so once stored it stays true on later calls.
     */
    public void initContry(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences( context);
        isIndian = prefs.getBoolean(IS_INDIA, false);
        SharedPreferences.Editor editor = prefs.edit();
        if (!isIndian) {
            //Use the geocoder on the first last known location
            LocationManager mlocManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            Geocoder gcd = new Geocoder(context);
            List<String> providers = mlocManager.getAllProviders();
            // Each provider's last known fix is tried in turn; providers with no fix are skipped.
            for (String provider : providers)
            {
                Location l = mlocManager.getLastKnownLocation(provider);
                if (l != null)
                {
                    List<Address> addresses;
                    try
                    {
                        addresses = gcd.getFromLocation(l.getLatitude(), l
                                .getLongitude(), 1);
                        if (addresses != null && addresses.size() > 0)
                        {
                            String state = addresses.get(0).getCountryName();
                            String code = addresses.get(0).getCountryCode();
                            // The country code is checked before the country name; either match,
                            // compared case-insensitively, sets and persists the flag.
                            if((code!=null) && (code.equalsIgnoreCase("in")))
                            {
                                isIndian = true;
                                editor.putBoolean(IS_INDIA, true);
                                editor.commit();
                                break;
                            }
                            if(state!=null)
                            {
                                if (state.equalsIgnoreCase("india"))
                                {
                                    isIndian = true;
                                    editor.putBoolean(IS_INDIA, true);
                                    editor.commit();
                                }
                            }
                        }
                        // Stops after the first provider whose geocoding returns without throwing,
                        // whether or not an address matched; an exception moves on to the next
                        // provider.
                        break;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Falls back to the ISO country code of the current network when the location check did
        // not set the flag.
        if(!isIndian){
            //use cell tower
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String countryCodeValue = manager.getNetworkCountryIso();
            if(countryCodeValue!=null)
            {
                if (countryCodeValue.equalsIgnoreCase("in")) {
                    isIndian = true;
                    editor.putBoolean(IS_INDIA, true);
                    editor.commit();
                }
            }
        }
    }
    private String mInstallerVersonName = "";
    /**
     * Builds asset paths "f/f1" through "f/f26", 26 entries, in order.
     */
    public ArrayList<String> getFlowers(){
        ArrayList<String> flowers = new ArrayList<String>();
        for(int i=1;i<=26;i++){
            flowers.add("f/f"+i);
        }
        return flowers;
    }
    /**
     * Returns 59 paths: 33 "ht/fN" entries followed by the same 26 "f/fN" entries that getFlowers
     * builds.
     */
    public ArrayList<String> getHeartsAndFlowers(){
        ArrayList<String> flowers = new ArrayList<String>();
        for(int i=1;i<=33;i++){
            flowers.add("ht/f"+i);
        }
        for(int i=1;i<=26;i++){
            flowers.add("f/f"+i);
        }
        return flowers;
    }
    private void initStickers(Context context) {
        // Sticker asset paths are built here but not added to any page list
        ArrayList<String> heart = new ArrayList<String>();
        ArrayList<String> sad = new ArrayList<String>();
        ArrayList<String> anim = new ArrayList<String>();
        ArrayList<String> love = new ArrayList<String>();
        ArrayList<String> sh = new ArrayList<String>();
        ArrayList<String> other = new ArrayList<String>();
        ArrayList<String> greet = new ArrayList<String>();
        ArrayList<String> birthday = new ArrayList<String>();
        ArrayList<String> cake = new ArrayList<String>();
        ArrayList<String> gift = new ArrayList<String>();
        ArrayList<String> lo = new ArrayList<String>();
        ArrayList<String> pro = new ArrayList<String>();
        ArrayList<String> loc = new ArrayList<String>();
        ArrayList<String> hu = new ArrayList<String>();
        ArrayList<String> lo1 = new ArrayList<String>();
        ArrayList<String> heartT = new ArrayList<String>();
        ArrayList<String> flower = new ArrayList<String>();
        ArrayList<String> testV = new ArrayList<String>();
        ArrayList<String> chat = new ArrayList<String>();
        ArrayList<String> ki = new ArrayList<String>();
        ArrayList<String> lo2 = new ArrayList<String>();
        ArrayList<String> meme = new ArrayList<String>();
        ArrayList<String> n1 = new ArrayList<String>();
        ArrayList<String> n2 = new ArrayList<String>();
        ArrayList<String> n3 = new ArrayList<String>();
        ArrayList<String> m1 = new ArrayList<String>();
        ArrayList<String> m2 = new ArrayList<String>();
        ArrayList<String> m3 = new ArrayList<String>();
        ArrayList<String> m4 = new ArrayList<String>();
        ArrayList<String> eid = new ArrayList<String>();
        ArrayList<String> islam = new ArrayList<String>();
        ArrayList<String> dga = new ArrayList<String>();
        ArrayList<String> dgh = new ArrayList<String>();
        ArrayList<String> dgs = new ArrayList<String>();
        ArrayList<String> demoji = new ArrayList<String>();
        ArrayList<String> di = new ArrayList<String>();
        ArrayList<String> di1 = new ArrayList<String>();
        ArrayList<String> kar = new ArrayList<String>();
        ArrayList<String> hall0 = new ArrayList<String>();
        ArrayList<String> hall1 = new ArrayList<String>();
        ArrayList<String> hmask0 = new ArrayList<String>();
        ArrayList<String> hmask1 = new ArrayList<String>();
        ArrayList<String> hmask2 = new ArrayList<String>();
        for(int i=1;i<=37;i++){
            heart.add("h/f"+i);
        }
        for(int i=1;i<=29;i++){
            anim.add("a/f"+i);
        }
        for(int i=1;i<=32;i++){
            sad.add("sd/f"+i);
        }
        for(int i=1;i<=14;i++){
            sh.add("sh/f"+i);
        }
        for(int i=1;i<=24;i++){
            greet.add("g/f"+i);
        }
        for(int i=1;i<=16;i++){
            love.add("l/f"+i);
        }
        for(int i=1;i<=18;i++){
            other.add("o/f"+i);
        }
        for(int i=1;i<=22;i++){
            birthday.add("bday/f"+i);
        }
        for(int i=1;i<=18;i++){
            gift.add("gift/f"+i);
        }
        for(int i=1;i<=14;i++){
            cake.add("cake/f"+i);
        }
        for(int i=1;i<=25;i++){
            lo.add("lo/f"+i);
        }
        for(int i=1;i<=37;i++){
            pro.add("pro/f"+i);
        }
        for(int i=1;i<=15;i++){
            ki.add("ki/f"+i);
        }
        for(int i=1;i<=20;i++){
            lo2.add("lo2/f"+i);
        }
        for(int i=1;i<=11;i++){
            chat.add("ch/f"+i);
        }
        for(int i=1;i<=22;i++){
            lo1.add("lo1/f"+i);
        }
        for(int i=1;i<=13;i++){
            loc.add("loc/f"+i);
        }
        for(int i=1;i<=11;i++){
            hu.add("hu/f"+i);
        }
        for(int i=1;i<=33;i++){
            heartT.add("ht/f"+i);
        }
        for(int i=1;i<=26;i++){
            flower.add("f/f"+i);
        }
        for(int i=1;i<=22;i++){
            testV.add("TestV/f"+i);
        }
        for(int i=1;i<=66;i++){
            meme.add("m/f"+i);
        }
        for(int i=1;i<=33;i++){
            n1.add("n1/f"+i);
        }
        for(int i=1;i<=35;i++){
            n2.add("n2/f"+i);
        }
        for(int i=1;i<=22;i++){
            n3.add("n3/f"+i);
        }
        for(int i=1;i<=8;i++){
            m1.add("m1/f"+i);
        }
        for(int i=1;i<=19;i++){
            m2.add("m2/f"+i);
        }
        for(int i=1;i<=19;i++){
            m3.add("m3/f"+i);
        }
        for(int i=1;i<=6;i++){
            m4.add("m4/f"+i);
        }
        for(int i=1;i<=24;i++){
            eid.add("eid/f"+i);
        }
        for(int i=1;i<=10;i++){
            islam.add("islam/f"+i);
        }
        for(int i=1;i<=19;i++){
            dgh.add("dgh/f"+i);
        }
        for(int i=1;i<=22;i++){
            dga.add("dga/f"+i);
        }
        for(int i=1;i<=17;i++){
            dgs.add("dgs/f"+i);
        }
        for(int i=1;i<=16;i++){
            demoji.add("demoji/f"+i);
        }
        for(int i=1;i<=30;i++){
            di.add("di/f"+i);
        }
        for(int i=1;i<=32;i++){
            di1.add("di1/f"+i);
        }
        for(int i=1;i<=16;i++){
            kar.add("kar/f"+i);
        }
        for(int i=1;i<=26;i++){
            hall0.add("hall0/f"+i);
        }
        for(int i=1;i<=24;i++){
            hall1.add("hall1/f"+i);
        }
        for(int i=1;i<=19;i++){
            hmask0.add("hmask0/f"+i);
        }
        for(int i=1;i<=23;i++){
            hmask1.add("hmask1/f"+i);
        }
        for(int i=1;i<=11;i++){
            hmask2.add("hmask2/f"+i);
        }
        // The festival flags default to false until the Remote Config callback has saved them in
        // an earlier run.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        isDiwali = prefs.getBoolean(KEY_IS_DIWALI, false);
        isHalloween = prefs.getBoolean(KEY_IS_HALLOWEEN, false);
        isAppInstalled(MAIN_PACKAGE_PRO);
        isKitkat();
        showHideHandling(context);
    }

    /**
     * Removes only items that are external, hidden and not installed. After a removal, i is
     * decremented so the item shifted into slot i is checked too: with [A, B, C] where A and B
     * qualify, both are removed and C is kept.
     */
    private void showHideHandling(Context context) {
        for(int i =0;i<mAppArr.size();i++){
            AppPageItem item = mAppArr.get(i);
            if(item.isExternalApp && !item.isVisible && (!isAppInstalled(context, item.mPackageId))){
                mAppArr.remove(i);
                i--;
            }
        }
    }
    /**
     * The order matters: updatePackageList must run before initStickers and getStickerType use the
     * cache and SelfPackageName, and initPref loads the preferences first.
     */
    private void init(Context context) {
        initPref(context);
        updatePackageList(context);
        initStickers(context);
        initSlavePackages();
        updateDemoTrial(context);
    }
    /**
     * Registers only the love, Islamic and dog groups, which limits what isSlavePackage
     * recognises.
     */
    private void initSlavePackages() {
        ALL_SLAVE_PACKAGES.add(SLAVE_LOVE_APP_PACKAGES);
        ALL_SLAVE_PACKAGES.add(SLAVE_ISLAMIC_APP_PACKAGES);
        ALL_SLAVE_PACKAGES.add(SLAVE_DOG_APP_PACKAGES);
    }
    /**
     * An ArrayList binds to putExtra(String, Serializable), so each SubTabItem in mPagerArr must
     * be serializable when the broadcast is sent.
     */
    public void sendStickers(Context context){
        Intent i = new Intent("shree_ganesh_send_stickers");
        i.putExtra("extra_stickers_data",mPagerArr);
        context.sendBroadcast(i);
    }
    /**
     * Returns the shared static list itself, so any change a caller makes is seen by every other
     * user.
     */
    public ArrayList<AppPageItem> getCoverFlowStickers() {
        return mStckersAppArr;
    }
    /**
     * Returns the static list that showHideHandling pruned during init.
     */
    public ArrayList<AppPageItem> getMyStickers() {
        return mAppArr;
    }

    private void initPref(Context context) {
        updateVersion(context);
        initStickerBGColor(context);
    }
    /**
     * Integer groups by category; update copies one group into a caller's list in this order.
     */
    public Integer[] smiles = {128522,128523,128524,128525,128526,128527,128538,128539,128540,128541,128542,128543,
            128554,128555,128556,128557,128558,128559,128587,128588,128589,128590,128591,128082,128083,128084,
            128087,128129,128512,128513,128514,128515,128516,128517,128518,128519,128521,128528,128529,128530,
            128531,128532,128533,128534,128535,128536,128537,128544,128545,128546,128547,128548,128549,128550,
            128551,128552,128553,128560,128561,128562,128563,128564,128565,128566,128567,128581,128582,128583};
    public Integer[] celebration = {128163,128165,127755,127756,127866,127867,
                                    127882,127872,127873,127874,127878,127879,127880,127881,128081,128144};
    public Integer[] hands = {128170,128074,128075,128076,128077,128078,128079,128070,
            128071,128072,128073,128080,9757,9994,9995,9996};
    public Integer[] flowers = {127802,127803,127804,127807,127799,127800,127801,127808,127809};
    public Integer[] hearts = {128139,128143,128154,128155,128156,128157,128158,128159,128145,128146,128147,128148,128149,128150,128151,128152};
    public Integer[] otherSmiley = {127917,127886,128012,128013,128014,128015,128027,128028,128029,128030,128031,128042,128043,128044,128045,
            128046,128047,128058,128059,128110,128111,128122,128123,128124,128125,128126,128127,128570,128571,128572,128573,128574,
            128575,128586,127877,128000,128001,128002,128003,128004,128005,128006,128007,128008,128009,128016,128017,128018,128019,
            128020,128021,128022,128023,128024,128025,128032,128033,128034,128035,128036,128037,128038,128039,128040,128041,128048,
            128049,128050,128051,128052,128053,128054,128055,128056,128057,128102,128103,128104,128105,128112,128113,128114,128115,
            128116,128117,128118,128119,128120,128121,128128,128130,128131,128134,128135,128520,128568,128569,128576,128584,128585};
    public Integer[] dinner = {127834,127835,127836,127837,127838,127839,127850,127851,127852,
                               127853,127854,127855,127868,127828,127829,127830,127831,127841,
                               127842,127846,127847,127848,127849,127856,127858,127859,127860,
                               127861,127863,127864,127865,127888,9749};

    public boolean shouldStartAccesiblityService(Context context) {
        return false;
    }

    public boolean shouldStartChatHead(Context context) {
        return false;
    }
    /**
     * The source is fitted, centered and aspect-preserving, into the destination size minus the
     * offset. For a 100x100 target with dx = dy = 4 it fits into 96x96, and the shadow copy is
     * shifted 4 px right and down. Note that the parameters take height before width.
     */
    public Bitmap addShadow(final Bitmap bm, final int dstHeight, final int dstWidth, int color, int size,
                            float dx, float dy) {
        //Get the source bitmap's alpha, and extract it into a separate bitmap
        Bitmap mask = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ALPHA_8);
        Matrix scaleToFit = new Matrix();
        RectF src = new RectF(0, 0, bm.getWidth(), bm.getHeight());
        RectF dst = new RectF(0, 0, dstWidth - dx, dstHeight - dy);
        scaleToFit.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        Matrix dropShadow = new Matrix(scaleToFit);
        dropShadow.postTranslate(dx, dy);
        Canvas maskCanvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskCanvas.drawBitmap(bm, scaleToFit, paint);
        // SRC_OUT keeps the shifted copy only where the first draw left the mask transparent, so
        // the mask holds just the part of the shadow not covered by the image.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        maskCanvas.drawBitmap(bm, dropShadow, paint);
        BlurMaskFilter filter = new BlurMaskFilter(size, BlurMaskFilter.Blur.NORMAL);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setMaskFilter(filter);
        paint.setFilterBitmap(true);
        // Drawing an ALPHA_8 bitmap with a paint uses the paint's color through the bitmap's
        // alpha, so the blurred mask appears in the given color. The image is then drawn on top.
        Bitmap ret = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas retCanvas = new Canvas(ret);
        retCanvas.drawBitmap(mask, 0, 0, paint);
        retCanvas.drawBitmap(bm, scaleToFit, null);
        // Only the temporary mask is recycled; the input bitmap is left alone, and the caller owns
        // the returned bitmap.
        mask.recycle();
        return ret;
    }
    /**
     * The image is turned into a white silhouette scaled by 1.02 about its center and drawn behind
     * the original. On a 200 px wide image the silhouette is 204 px wide, so about 2 px shows on
     * each side, but only where the image has transparent margin; anything past the canvas edges
     * is clipped.
     */
    public Bitmap addOutline(final Bitmap bitmap) {
        // Integer division happens before the float conversion, so a 201 px width gives a center
        // of 100.
        float centerX = (bitmap.getWidth() / 2);
        float centerY = (bitmap.getHeight() / 2);
        float scaleX = 1.02f;
        float scaleY = 1.02f;
        int dstHeight = bitmap.getHeight();
        int dstWidth = bitmap.getWidth();

        Bitmap mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ALPHA_8);
        Canvas maskCanvas = new Canvas(mask);
        PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(filter);
        maskCanvas.save();
        maskCanvas.scale(scaleX, scaleY, centerX, centerY);
        maskCanvas.drawBitmap(bitmap, 0, 0, paint);
        maskCanvas.restore();
        // The ALPHA_8 mask keeps alpha only, so this unscaled draw merges the original's coverage
        // into the silhouette.
        maskCanvas.drawBitmap(bitmap, 0, 0, null);

        Matrix scaleToFit = new Matrix();
        RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dst = new RectF(0, 0, dstWidth - 10, dstHeight - 10);
        scaleToFit.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        Bitmap ret = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas retCanvas = new Canvas(ret);
        // The paint still carries the white SRC_IN color filter, so the alpha mask is drawn in
        // white before the original goes on top.
        retCanvas.drawBitmap(mask, 0, 0, paint);
        retCanvas.drawBitmap(bitmap, 0, 0, null);
        return ret;
    }
    private String mCurrentPackageName = "";
    public void setCurrentPackageName(String pkgName) {
        mCurrentPackageName = pkgName;
    }
    public String getCurrentPackageName(){
        return mCurrentPackageName;
    }

    /**
     * A minimum fetch interval of 0 allows a network fetch on every call; defaults come from the
     * bundled XML before the fetch.
     */
    private void updateRemoteConfigIsIndian(final Context context) {
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        isIndian(mFirebaseRemoteConfig, context);
    }

    /**
     * Runs asynchronously: the listener activates the fetched values on success, then reads both
     * festival flags whatever the outcome. It stores them in the fields and persists them for the
     * next initStickers.
     */
    private void isIndian(final FirebaseRemoteConfig mFirebaseRemoteConfig, final Context context) {
        long cacheExpiration = 0;

        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            mFirebaseRemoteConfig.activate();
                        }
                        // After a failed fetch these come from the values already active or from
                        // the defaults.
                        isDiwali = mFirebaseRemoteConfig.getBoolean(KEY_IS_DIWALI);
                        isHalloween = mFirebaseRemoteConfig.getBoolean(KEY_IS_HALLOWEEN);
                        prefs = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean(KEY_IS_DIWALI, isDiwali);
                        editor.putBoolean(KEY_IS_HALLOWEEN, isHalloween);
                        editor.commit();
                    }
                });
    }

    /**
     * Adds up the share counts stored under the package name of each activity that accepts an
     * image ACTION_SEND. A package with several such activities is counted once per activity.
     */
    private void updateDemoTrial(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_SEND);
        intent.setType("image/*");
        List<ResolveInfo> resInfos = packageManager.queryIntentActivities(intent, 0);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Default threshold is MIN_RATING_SHARE_COUNT, 4 unless changed before the first
        // getInstance call.
        long rating_count = sharedPrefs.getLong(KEY_RATING_SHARE_COUNT, Utils.MIN_RATING_SHARE_COUNT);
        long count = 0;
        for (int i = 0; i < resInfos.size(); i++) {
            String packagename = resInfos.get(i).activityInfo.packageName;
            count+= sharedPrefs.getLong(packagename,0);
            if(count>= DEMO_TRIAL_SHARE_COUNT){
                isDemoWithoutAD = false;
            }
            // Example with stored counts 2, 1 and 3: the running total goes 2, 3, 6; at 6 it
            // reaches the threshold of 4, so the popup is set and the loop ends early.
            if(count >= rating_count){
                 this.showRatingPopup = true;
                 return;
            }
        }
    }
    /**
     * Public and mutable, but it is only read during construction, so a change affects the popup
     * only if made before getInstance first runs.
     */
    public static int MIN_RATING_SHARE_COUNT = 4;

    /**
     * Exact, case-sensitive match; an empty array gives false.
     */
    public static boolean isPackageExist(String package_name,String []PACKAGE) {
        for(int i = 0;i<PACKAGE.length;i++){
            if(package_name.equals(PACKAGE[i]))
                return true;
        }
        return false;
    }
    public boolean isRatingPopup() {
        return showRatingPopup;
    }
    public void disableRatingPopup() {
        showRatingPopup = false;
    }
    /**
     * Static lists shared across the process; no method in this class adds to them. sendStickers
     * broadcasts mPagerArr, showHideHandling prunes mAppArr, and the two getters hand out mAppArr
     * and mStckersAppArr directly.
     */
    public static ArrayList<SubTabItem>mPagerArr = new ArrayList<SubTabItem>();
    public static ArrayList<AppPageItem> mAppArr = new ArrayList<AppPageItem>();
    public static ArrayList<AppPageItem> mStckersAppArr = new ArrayList<AppPageItem>();
    /**
     * True if the name is in any group registered by initSlavePackages, so only the love, Islamic
     * and dog groups can match.
     */
    public boolean isSlavePackage(String app_name) {
        for(int i = 0;i<ALL_SLAVE_PACKAGES.size();i++){
            if(isPackageExist(app_name,ALL_SLAVE_PACKAGES.get(i)))
                return true;
        }
        return false;
    }
}
