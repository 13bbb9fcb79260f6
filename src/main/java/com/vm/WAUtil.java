/*
 * Collects sticker-candidate images from app storage and shared storage into TestRootItem packs,
 * turns captured views and picked images into size-limited WebP files with a 96x96 icon.png, and
 * answers lookup questions about remote SPItem packs. getRootList and its variants walk folders
 * through recursive, which creates one TestRootItem per directory that holds qualifying files;
 * filterRootList then splits any pack holding more than 29 files into chained follow-up packs. The
 * methods are reached through the lazily created instance from getInstance. MY_STICKERS_PATH is
 * static state: the root-list methods set it before recursive reads it to mark items under the
 * app's mystickers folder. The count helpers match entries of the form "<count>_<value>" in SPItem
 * lists against the remote sticker count from OUtils.
 */
package com.vm;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.pm.PackageInfoCompat;

import com.jalrorex.s.SplashScreen;
import com.jalrorex.sapp.StickerPack;
import com.jalrorex.sapp.WhitelistCheck;
import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.custom.FU;
import com.jalrorex.utils.FormatUtil;
import com.jalrorex.utils.OUtils;
import com.facebook.animated.webp.WebPImage;
import com.lannolix.pojo.SPItem;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.testing.unittesting.newtest.SPViewModel;
import com.vm.pojo.ZalbeZaItem;
import com.vm.pojo.TestRootItem;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.annotation.Nullable;

public class WAUtil {

    /**
     * Set to filesDir + "/mystickers/" by getRootList, getStorageRootList and both getMSRootList
     * overloads. recursive reads it to set each item's mystickers flag and name, so it must be
     * assigned before any scan; the same path is passed to filterRootList so packs under it are
     * never split.
     */
    public static String MY_STICKERS_PATH = "";

    public static final String STICKER_NEW_PACK_NAME = "pack";
    public static final String STICKER_PACK_NAME = "stickers";

    /**
     * Display name given to every pack built by getSPRootList.
     */
    public static String SP_STICKER_PACK_NAME = "ZalbeZa";

    /**
     * Per-channel half-width used by floodFillImageDo. The bounds are strict on both sides, so
     * with 50 a reference red of 200 accepts red values 151 through 249 and rejects 150 and 250.
     */
    public int COLOR_TOLERANCE = 50;


    /**
     * Both paths are built once, when the single instance is constructed. recursive and
     * filterRootList compare absolute paths against whatsAppPath, ignoring case, to set jaihoFlag
     * and the "recent" names.
     */
    String whatsAppPath = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Stickers";
    String whatsAppImagePath = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Images";

    /**
     * Private so that instances come only from getInstance.
     */
    private WAUtil() {
    }

    // design the root structure like stickkerpack (like whatsapp)
    public ArrayList<TestRootItem> getRootList(Context context) {
        // Scan order decides list order: mystickers, zalbeza, download, the storage root (its own
        // files only), pictures, bluetooth, whatsAppPath, then the remaining top-level folders.
        // Within each scan, subfolder items land before their parent's item, because recursive
        // appends a folder only after it has walked the folder's children.
        final ArrayList<TestRootItem> rootList = new ArrayList<TestRootItem>();
        String path1 = context.getFilesDir() + "/" + "mystickers" + "/";
        // Must be assigned before the first recursive call, which reads it to mark and name the
        // items found in this folder.
        MY_STICKERS_PATH = path1;
        File mStickerFile = new File(path1);
        recursive(mStickerFile, rootList, true);

        String path2 = Environment.getExternalStorageDirectory() + "/" + "zalbeza" + "/";
        File mZalbezaScreenshots = new File(path2);
        recursive(mZalbezaScreenshots, rootList, true);

        String path3 = Environment.getExternalStorageDirectory() + "/download/";
        File mDownload = new File(path3);
        recursive(mDownload, rootList, true);

        String path4 = Environment.getExternalStorageDirectory() + "";
        File mRoot = new File(path4);
        // The flag is false, so only loose image files directly in the storage root form a pack
        // here; its subfolders are handled by the listFiles pass further down.
        recursive(mRoot, rootList, false);

        String path5 = Environment.getExternalStorageDirectory() + "/pictures/";
        File mPictures = new File(path5);
        recursive(mPictures, rootList, true);

        String path6 = Environment.getExternalStorageDirectory() + "/bluetooth/";
        File mBluetooth = new File(path6);
        recursive(mBluetooth, rootList, true);
        recursive(new File(whatsAppPath), rootList, true);
        File mExt = Environment.getExternalStorageDirectory();
        // listFiles serves only to run the callback on each top-level entry; accept always returns
        // false, so the returned array is empty and discarded.
        mExt.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    // Skips these five names, ignoring case. Any other top-level
                    // directory is walked recursively only when its lowercased name contains
                    // "stickers"; otherwise only its own files are collected.
                    if (!"mystickers".equalsIgnoreCase(file.getName()) && !"bluetooth".equalsIgnoreCase(file.getName()) && !"Download".equalsIgnoreCase(file.getName()) && !"Pictures".equalsIgnoreCase(file.getName()) && !"zalbeza".equalsIgnoreCase(file.getName())) {
                        recursive(file, rootList, file.getName().toLowerCase().contains("stickers"));
                    }
                }
                return false;
            }
        });


        // Splitting starts at index 0 and covers every scanned pack. Packs whose path contains
        // path1 are left whole.
        filterRootList(0, rootList, path1);
        return rootList;
    }

    // design the root structure like stickkerpack (like whatsapp)
    public ArrayList<TestRootItem> getStorageRootList(Context context) {
        // Runs the same scan as getRootList but leaves out the app-private mystickers folder. It
        // still sets MY_STICKERS_PATH and passes path1 to filterRootList, so any item found under
        // that path keeps its mystickers naming and is not split.
        final ArrayList<TestRootItem> rootList = new ArrayList<TestRootItem>();
        String path1 = context.getFilesDir() + "/" + "mystickers" + "/";
        MY_STICKERS_PATH = path1;

        String path2 = Environment.getExternalStorageDirectory() + "/" + "zalbeza" + "/";
        File mZalbezaScreenshots = new File(path2);
        recursive(mZalbezaScreenshots, rootList, true);

        String path3 = Environment.getExternalStorageDirectory() + "/download/";
        File mDownload = new File(path3);
        recursive(mDownload, rootList, true);

        String path4 = Environment.getExternalStorageDirectory() + "";
        File mRoot = new File(path4);
        recursive(mRoot, rootList, false);

        String path5 = Environment.getExternalStorageDirectory() + "/pictures/";
        File mPictures = new File(path5);
        recursive(mPictures, rootList, true);

        String path6 = Environment.getExternalStorageDirectory() + "/bluetooth/";
        File mBluetooth = new File(path6);
        recursive(mBluetooth, rootList, true);
        recursive(new File(whatsAppPath), rootList, true);
        File mExt = Environment.getExternalStorageDirectory();
        mExt.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    if (!"mystickers".equalsIgnoreCase(file.getName()) && !"bluetooth".equalsIgnoreCase(file.getName()) && !"Download".equalsIgnoreCase(file.getName()) && !"Pictures".equalsIgnoreCase(file.getName()) && !"zalbeza".equalsIgnoreCase(file.getName())) {
                        recursive(file, rootList, file.getName().toLowerCase().contains("stickers"));
                    }
                }
                return false;
            }
        });


        filterRootList(0, rootList, path1);
        return rootList;
    }

    /**
     * Lists only the app's mystickers folder, walked recursively. filterRootList is not applied
     * here, so these packs are never split.
     */
    public ArrayList<TestRootItem> getMSRootList(Context context) {
        final ArrayList<TestRootItem> rootList = new ArrayList<TestRootItem>();
        String path1 = context.getFilesDir() + "/" + "mystickers" + "/";
        MY_STICKERS_PATH = path1;
        File mStickerFile = new File(path1);
        recursive(mStickerFile, rootList, true);
        // Sorts only above API level 25; on older levels the order follows the directory listings.
        // Packs are ordered by their folder's lastModified, newest first, so a folder stamped 2000
        // comes before one stamped 1000.
        if (Build.VERSION.SDK_INT > 25) {
            Collections.sort(rootList, new Comparator<TestRootItem>() {
                @Override
                public int compare(TestRootItem lhs, TestRootItem rhs) {
                    return Long.valueOf(rhs.file.lastModified()).compareTo(Long.valueOf(lhs.file.lastModified()));
                }
            });
        }
        return rootList;
    }

    /**
     * Scans one given folder without recursion, so only its direct image files form a pack. The
     * result is then split, and mystickers paths are exempt from splitting.
     */
    public ArrayList<TestRootItem> getMSRootList(Context context, File fFolder) {
        String path1 = context.getFilesDir() + "/" + "mystickers" + "/";
        MY_STICKERS_PATH = path1;
        final ArrayList<TestRootItem> rootList = new ArrayList<TestRootItem>();
        recursive(fFolder, rootList, false);
        filterRootList(0, rootList, path1);
        return rootList;
    }


    /**
     * Builds the local path of a downloaded remote pack, filesDir/stickopack/0/<hash>, where the
     * hash is md5 of encryptedWPath plus ".zip". The ".zip" suffix goes into the hash input only;
     * the returned path has no extension. A null item yields an empty string.
     */
    public String getSPPathByName(SPItem item, Context context) {
        if (null != item) {
            String zipName = this.md5(encryptedWPath(item, context) + ".zip");

            // Side effect: stores item.animated in preferences, keyed by the same hash that ends
            // the returned path, so a reader holding that folder name can look up whether the pack
            // is animated.
            OUtils.getInstance().setPrefBoolean(context, zipName, item.animated);
            return context.getFilesDir() + "/" + "stickopack" + "/" + 0 + "/" + zipName;
        }
        return "";
    }

    // design the root structure like stickkerpack (like whatsapp)
    public ArrayList<TestRootItem> getSPRootList(Context context) {
        // The upgrade handler runs first on every call, before any preference or file is read.
        OUtils.getInstance().handleForceUpgrade(context);
        String spWebsite = OUtils.getInstance().getPrefString(context, SPViewModel.KEY_ANDROID_WEBSITE);
        String spPlayURL = OUtils.getInstance().getPrefString(context, SPViewModel.KEY_ANDROID_URL);
        final ArrayList<TestRootItem> fRootList = new ArrayList<TestRootItem>();
        // Remote packs live as subdirectories of filesDir/stickopack/0. The folder is created when
        // missing, and an empty list is returned if it still does not exist or cannot be listed.
        String path1 = context.getFilesDir() + "/" + "stickopack" + "/" + "0";
        File fRoot = new File(path1);
        if (!fRoot.exists()) {
            fRoot.mkdirs();
        }
        if (!fRoot.exists()) {
            return fRootList;
        }
        if (fRoot.exists()) {
            if (fRoot.isDirectory()) {
                File[] fileFolder = fRoot.listFiles();
                if (fileFolder == null)
                    return fRootList;
                for (int in = 0; in < fileFolder.length; in++) {
                    File fileName = fileFolder[in];
                    // Only subdirectories become packs; loose files in the root folder are
                    // ignored.
                    if (fileName.isDirectory()) {
                        TestRootItem ri = new TestRootItem();
                        ri.file = fileName;
                        ri.name = fileName.getName();
                        System.out.println("fileName name" + fileName.getName());

                        // Every pack from this root shares the website and Play URL stored in
                        // preferences and the same display name.
                        ri.website = spWebsite;
                        ri.url = spPlayURL;
                        ri.displayname = SP_STICKER_PACK_NAME;
                        File[] infoFile = fileName.listFiles();
                        if (infoFile != null) {
                            for (int i = 0; i < infoFile.length; i++) {
                                File fileInfo = infoFile[i];
                                if (fileInfo.isFile()) {
                                    // Accepts names ending in .webp or icon.png. The size check is
                                    // made before each add, so adding stops once the item holds
                                    // more than 30 files.
                                    if (fileInfo.getPath().endsWith(".webp") || fileInfo.getPath().endsWith("icon.png")) {
                                        if (ri.size() <= 30)
                                            ri.add(fileInfo);
                                    }
                                }
                            }
                            // Packs with fewer than 5 accepted files are dropped. Kept packs are
                            // ordered by the numeric value of each file name through SortbyName.
                            if (ri.size() >= 5) {
                                Collections.sort(ri.list, new SortbyName());
                                fRootList.add(ri);
                            }
                        }

                    }
                }
            }
        }
        return fRootList;
    }

    /**
     * Strips everything from the last dot onward. "a.b.webp" gives "a.b", "icon" is returned
     * unchanged, and ".nomedia" gives an empty string.
     */
    public static String getBaseName(String name) {
        final int extensionPos = name.lastIndexOf('.');
        if (extensionPos == -1) {
            return name;
        }
        return name.substring(0, extensionPos);
    }

    /**
     * Orders files by the integer that FormatUtil.parseInt returns for the base name, with 30 as
     * its second argument. This makes 3.webp sort before 12.webp, whereas plain string order would
     * put "12" first.
     */
    class SortbyName implements Comparator<File> {

        @Override
        public int compare(File fileO1, File fileO2) {
            String fO1 = fileO1.getName();
            String fO2 = fileO2.getName();
            int pos1 = FormatUtil.parseInt(getBaseName(fO1), 30);
            int pos2 = FormatUtil.parseInt(getBaseName(fO2), 30);
            // Subtraction gives the comparator sign directly: 3 against 12 yields -9, so the first
            // file sorts earlier.
            return pos1 - pos2;
        }


    }

    /**
     * Walks from index m to the first item that holds more than 29 files and whose folder path
     * does not contain path. It moves the sublist running from index 29 to size - 1 into a new
     * item inserted directly after it, then recurses from the new item so an oversized remainder
     * is split again. The break ends this loop because the recursion covers every later index.
     */
    private void filterRootList(int m, ArrayList<TestRootItem> rootList, String path) {
        for (int i = m; i < rootList.size(); i++) {
            TestRootItem ri = rootList.get(i);
            int size = ri.size();
            if (size > 29 && !ri.file.getAbsolutePath().contains(path)) {
                TestRootItem ri2 = new TestRootItem();
                ri2.file = ri.file;
                // For whatsAppPath the new item is named "recent_<count>". Otherwise the parent's
                // name and display name get "_<count>" appended, and count grows by one per split.
                // Because each split copies its parent's already-suffixed name, a large pack "abc"
                // produces "abc", then "abc_1", then "abc_1_2".
                ri2.jaihoFlag = ri.file.getAbsolutePath().equalsIgnoreCase(whatsAppPath);
                ri2.name = ri.name;
                ri2.count = ri.count + 1;
                if (ri2.jaihoFlag) {
                    ri2.name = "recent" + "_" + ri2.count;
                    ri2.displayname = "recent" + "_" + ri2.count;
                } else {
                    ri2.name = ri.name + "_" + ri2.count;
                    ri2.displayname = ri.displayname + "_" + ri2.count;

                }
                // subList is a live view of ri.list. addAll copies its elements into ri2 first;
                // clearing the same range afterwards removes them from the original. Reversing
                // these two steps would leave nothing to copy.
                List<File> list = ri.list.subList(29, size - 1);
                ri2.list.addAll(0, list);
                ri.list.subList(29, size - 1).clear();
                rootList.add(i + 1, ri2);
                // Recursion restarts at the inserted item, so that item is split further if it
                // still holds more than 29 files.
                filterRootList(i + 1, rootList, path);
                break;
            }

        }
    }

    /**
     * Builds one TestRootItem for dir from its qualifying image files and appends it to rootList
     * only if at least one file qualified. When recursiveFlag is set it first descends depth-first
     * into subfolders. Because the item is appended after its children, the deepest folders come
     * first in the list.
     */
    private void recursive(File dir, final ArrayList<TestRootItem> rootList, boolean recursiveFlag) {

        final TestRootItem ri = new TestRootItem();
        ri.file = dir;
        // The md5 of the absolute path gives each folder a distinct, stable identifier. The two
        // checks below override it with readable names.
        ri.name = md5(ri.file.getAbsolutePath());
        ri.displayname = ri.file.getName();
        ri.jaihoFlag = ri.file.getAbsolutePath().equalsIgnoreCase(whatsAppPath);
        ri.mystickers = ri.file.getAbsolutePath().contains(MY_STICKERS_PATH);
        if (ri.jaihoFlag) {
            ri.name = "recent";
            ri.displayname = "recent";
        }
        // This check runs after the jaihoFlag rename, so a folder matching both conditions keeps
        // its own name instead of "recent".
        if (ri.mystickers) {
            ri.name = ri.file.getName();
            ri.displayname = ri.file.getName();
        }


        // Used only for the callback; accept always returns false, and the returned array is
        // ignored.
        ri.file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.isDirectory()) {
                    // Folders named "screenshots", in any case, are skipped at every depth. With
                    // recursiveFlag false no subfolder is entered at all.
                    if (!pathname.getName().equalsIgnoreCase("screenshots")) {
                        if (recursiveFlag) {
                            recursive(pathname, rootList, true);
                        }
                    }
                }
                boolean checker = false;
                // The extension test is case-sensitive because it uses endsWith, so a file named
                // "A.PNG" is not accepted.
                if (pathname.getPath().endsWith(".png") || pathname.getPath().endsWith(".webp")) {
                    checker = true;
                }


                // Accepts files of 1400 to 999000 bytes inclusive, excluding icon.png. The else
                // branch accepts icon1.png and icon2.png at any size; saveEncrypted writes these
                // two files into its output folder.
                if (checker && pathname.length() >= 1400 && !pathname.getName().equalsIgnoreCase("icon.png") && pathname.length() <= 999000) {
                    ri.add(pathname);
                } else if (checker && (pathname.getName().equalsIgnoreCase("icon1.png") || pathname.getName().equalsIgnoreCase("icon2.png"))) {
                    ri.add(pathname);
                }
                return false;
            }
        });

        if (ri.size() > 0) {
            // Files are sorted newest first only above API level 25; otherwise they stay in
            // listing order.
            if (Build.VERSION.SDK_INT > 25) {
                Collections.sort(ri.list, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        return Long.valueOf(rhs.lastModified()).compareTo(lhs.lastModified());
                    }
                });
            }
            System.out.println("hkb sticker pack added " + ri.displayname + " size " + ri.size());
            rootList.add(ri);
        }

    }

    private static WAUtil instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static WAUtil getInstance() {
        if (instance == null) {
            instance = new WAUtil();
        }
        return instance;
    }

    private Context mContext;


    /**
     * Captures v into a bitmap and letterboxes it into a square STICKER_SIZE canvas. It encodes
     * the canvas as a timestamp-named .webp in stickersDir, lowering quality until the file fits,
     * copies the result into mystickers/zalbeza unless themeFlag is set, and writes a 96x96
     * icon.png beside it. On failure it shows a toast and returns STICKER_FAILED; on success it
     * returns the folder with STICKER_SAVED_SUCCESS.
     */
    public WAResponse optimize(View v, Context mContext, String folder, boolean themeFlag) {
        WAResponse waResponse = new WAResponse();

        // A null or blank folder falls back to "stickers".
        if (null == folder || folder.trim().equals("")) {
            folder = STICKER_PACK_NAME;
        }

        v.invalidate();
        Bitmap b = captureView(v);

        Bitmap bmpTEMP = Bitmap.createBitmap(SActivity.STICKER_SIZE, SActivity.STICKER_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpTEMP);
        Rect canvSize = new Rect(0, 0, b.getWidth(), b.getHeight());
        Rect canvasDest = new Rect(0, 0, SActivity.STICKER_SIZE, SActivity.STICKER_SIZE);
        // The longer side fills the canvas and the shorter side is centred. For example, with a
        // size of 512 and a 1000x500 capture, scaleH = 512 - 500 * 512 / 1000 = 256. Drawing then
        // covers rows 128 to 384, and the bands above and below stay transparent.
        if (canvSize.width() > canvSize.height()) {
            int scaleH = (SActivity.STICKER_SIZE - canvSize.height() * SActivity.STICKER_SIZE / canvSize.width());
            canvasDest.top += scaleH / 2;
            canvasDest.bottom -= scaleH / 2;
        } else {
            int scaleH = (SActivity.STICKER_SIZE - canvSize.width() * SActivity.STICKER_SIZE / canvSize.height());
            canvasDest.left += scaleH / 2;
            canvasDest.right -= scaleH / 2;
        }
        canvas.drawBitmap(b, canvSize, canvasDest, new Paint());

        File stickersDir;
        File zalbezaDir;
        File finalWebp;
        try {
            stickersDir = FU.get(mContext, folder, 0);
            zalbezaDir = new File(mContext.getFilesDir() + "/mystickers/" + "zalbeza/");
            if (!stickersDir.exists()) {
                stickersDir.mkdirs();
            }
            // The name is the current time in milliseconds plus ".webp", so two saves in the same
            // folder within the same millisecond would target the same file.
            finalWebp = new File(stickersDir, System.currentTimeMillis() + "" + ".webp");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "Error Saving Stickers.", Toast.LENGTH_LONG).show();
            waResponse.response = SActivity.STICKER_FAILED;
            return waResponse;
        }

        boolean isCorrect = false;
        try {
            // Tries quality 75, 70 and so on down to 5, fifteen attempts in all. Each attempt
            // opens a new stream on the same file and overwrites it, and the loop stops at the
            // first result of 99000 bytes or less.
            for (int i = 0; i < 15; i++) {

                int val = 75 - i * 5;
                FileOutputStream fos2 = new FileOutputStream(finalWebp);
                WebP.encodeBmp(bmpTEMP, val, fos2);
                System.out.println("hkbbb " + finalWebp.length());
                if (finalWebp.length() <= 99000) {
                    isCorrect = true;
                    break;
                }
            }

            // Even quality 5 was too large, so the partial file is removed before failing.
            if (!isCorrect) {
                Toast.makeText(mContext, "Error Saving Stickers.Big Size Image", Toast.LENGTH_LONG).show();
                finalWebp.delete();
                waResponse.response = SActivity.STICKER_FAILED;
                return waResponse;
            }

            // Theme saves skip copying the sticker into the mystickers/zalbeza folder.
            if (!themeFlag) {
                saveEncrypted(mContext, stickersDir.getAbsolutePath(), finalWebp.getName(), zalbezaDir.getAbsolutePath());
            }

            // icon.png is rebuilt from the sticker just written, so each save replaces the
            // folder's icon with the newest sticker.
            File iconFile = new File(stickersDir, "icon.png");
            if (finalWebp.exists()) {

                Bitmap bitmapScaledExternal = BitmapFactory.decodeFile(finalWebp.getAbsolutePath());
                bitmapScaledExternal = Bitmap.createScaledBitmap(bitmapScaledExternal, 96, 96, true);
                FileOutputStream fileOutputStream2 = new FileOutputStream(iconFile);

                // The quality argument has no effect on PNG output, because PNG compression is
                // lossless.
                bitmapScaledExternal.compress(Bitmap.CompressFormat.PNG, 70, fileOutputStream2);
                bitmapScaledExternal.recycle();
                fileOutputStream2.close();
            }
        } catch (Exception e) {
            Toast.makeText(mContext, "Error Saving Stickers.", Toast.LENGTH_LONG).show();
            waResponse.response = SActivity.STICKER_FAILED;
            return waResponse;
        } finally {
            try {
                b.recycle();
                bmpTEMP.recycle();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Error Saving Stickers.", Toast.LENGTH_LONG).show();
                waResponse.response = SActivity.STICKER_FAILED;
                return waResponse;
            }
        }
        waResponse.folder = stickersDir;
        waResponse.response = SActivity.STICKER_SAVED_SUCCESS;
        return waResponse;
    }

    /**
     * With getMainCollection and the overload below, this builds a chain: db.collection("sgn"),
     * then document "1" of that collection, then its "root" subcollection. The two overloads share
     * a name but take different argument types.
     */
    public CollectionReference getRootDocument(FirebaseFirestore db) {
        return db.collection("sgn");
    }

    public CollectionReference getMainCollection(DocumentReference reference) {
        return reference.collection("root");
    }

    public DocumentReference getRootDocument(CollectionReference reference) {
        return reference.document("1");
    }

    /**
     * Renders the view at its current width and height. Bitmap.createBitmap throws
     * IllegalArgumentException when either is 0, for example before the view has been laid out.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Copies inputPath/inputFile into outputPath. On first use, when icon.png is absent, it seeds
     * the folder with icon.png from one drawable and icon1.png and icon2.png from another. Every
     * exception is logged under "tag" and swallowed, so callers cannot tell whether the copy
     * happened.
     */
    private void saveEncrypted(Context mContext, String inputPath, String inputFile, String outputPath) {
        Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(), com.zalbeza.main.R.drawable.bitmap);
        Bitmap temp = BitmapFactory.decodeResource(mContext.getResources(), com.zalbeza.main.R.drawable.temp);
        String outputFile = "" + inputFile;
        try {

            // Create directory if not exists
            File outputDir = new File(outputPath);
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }

            File[] filesExt = outputDir.listFiles();
            // Sorted oldest first, so the replacement search below meets the oldest entries first.
            Arrays.sort(filesExt, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    return Long.valueOf(lhs.lastModified()).compareTo(rhs.lastModified());
                }
            });
            // len counts every file in the folder, icons included. Above 28 files, the new sticker
            // takes the name of the first entry in oldest-first order that is not icon.png, and
            // the copy then overwrites that file.
            int len = filesExt.length;
            // When the pack is full, the oldest sticker gets overwritten
            if (len > 28) {
                for (int i = 0; i < len; i++) {
                    if (!filesExt[i].getName().equalsIgnoreCase("icon.png")) {
                        outputFile = filesExt[i].getName();
                        break;
                    }
                }
            }


            File icon_File = new File(outputPath, "icon.png");
            // The three icon files are written only when icon.png is missing; icon1.png and
            // icon2.png hold the same image.
            if (!icon_File.exists()) {
                FileOutputStream out = new FileOutputStream(icon_File);
                icon.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();

                icon_File = new File(outputPath, "icon1.png");
                out = new FileOutputStream(icon_File);
                temp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();

                icon_File = new File(outputPath, "icon2.png");
                out = new FileOutputStream(icon_File);
                temp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            }

            // Copies the bytes in 1024-byte chunks. When outputFile names an existing file, that
            // file is truncated and replaced.
            InputStream in = new FileInputStream(inputPath + "/" + inputFile);
            OutputStream out = new FileOutputStream(outputPath + "/" + outputFile);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            out.flush();
            out.close();

        } catch (FileNotFoundException fnfe) {
            Log.e("tag", String.valueOf(fnfe.getMessage()));
        } catch (Exception e) {
            Log.e("tag", String.valueOf(e.getMessage()));
        }

    }

    /**
     * Hashes the string's bytes in the platform default charset with MD5 and returns lowercase
     * hex. Each byte is padded to two digits, so 0x0a becomes "0a" and the result is always 32
     * characters. If MD5 is unavailable, an empty string is returned.
     */
    public final static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns a new list holding the items whose jaihoFlag equals the argument. It sets
     * isWhiteListed on each kept item in place, so the objects are shared with rootList. A null
     * list yields an empty result.
     */
    public ArrayList<TestRootItem> filter(Context mContext, ArrayList<TestRootItem> rootList, final boolean jaihoFlag) {
        ArrayList<TestRootItem> mList = new ArrayList<>();
        if (rootList == null) {
            return mList;
        }
        for (int i = 0; i < rootList.size(); i++) {
            if (rootList.get(i).jaihoFlag == jaihoFlag) {
                TestRootItem ri = rootList.get(i);
                ri.isWhiteListed = WhitelistCheck.isWhitelisted(mContext, ri.name, "com.zalbeza.main.stickercontentprovider");
                mList.add(ri);
            }
        }
        return mList;

    }

    /**
     * Updates each StickerPack in place. It looks up its identifier under the
     * mystickercontentprovider authority, while the other overload uses stickercontentprovider.
     */
    public void filter(Context mContext, ArrayList<StickerPack> rootList) {
        if (rootList == null) {
            return;
        }
        for (int i = 0; i < rootList.size(); i++) {
            StickerPack ri = rootList.get(i);
            ri.setIsWhitelisted(WhitelistCheck.isWhitelisted(mContext, ri.identifier, "com.zalbeza.main.mystickercontentprovider"));
        }

    }

    /**
     * Reads the seed colour at (x, y), which must lie inside the bitmap or getPixel throws. It
     * flood-fills every connected pixel of similar colour to 0, which is fully transparent, and
     * writes the pixels back into the same bitmap. That bitmap must therefore be mutable, since
     * setPixels throws IllegalStateException otherwise, and the returned object is the argument
     * itself.
     */
    public Bitmap removeBG(Bitmap bitmap, int x, int y) {
        int colorToReplace = bitmap.getPixel(x, y);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Pixels are copied row-major with stride width, so the point (x, y) is stored at index y
        // * width + x.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        floodFillUtil(pixels, width, height, x, y, Color.alpha(colorToReplace), Color.red(colorToReplace), Color.green(colorToReplace), Color.blue(colorToReplace));
        Bitmap blackAndWhiteBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Breadth-first fill over the four neighbours. Points are queued without checks, and bounds,
     * visited state and colour are tested only when a point is dequeued. A cleared pixel becomes
     * 0, which the test rejects, so each pixel is cleared at most once even if it is queued
     * several times. When the seed pixel is already 0, nothing changes.
     */
    public void floodFillUtil(int[] pixels, final int width, final int height, final int x, final int y, final int a,
                              final int r, final int g, final int b) {

        boolean[][] visited = new boolean[height][width];

        // Creating a queue
        Queue<Point> queue = new LinkedList<Point>();

        // Inserting the first co-ordinate
        queue.add(new Point(x, y));
        while (!queue.isEmpty()) {
            Point point = queue.remove();
            if (floodFillImageDo(pixels, width, height, visited, point.x, point.y, a, r, g, b)) {
                queue.add(new Point(point.x, point.y - 1));
                queue.add(new Point(point.x, point.y + 1));
                queue.add(new Point(point.x - 1, point.y));
                queue.add(new Point(point.x + 1, point.y));
            }
        }
    }

    /**
     * Clears the pixel at (x, y) when its colour is within COLOR_TOLERANCE of the given ARGB values.
     *
     * @return true if the pixel was cleared
     */
    public boolean floodFillImageDo(int[] pixels, final int width, final int height, boolean[][] visited, final int x, final int y,
                                    final int a2, final int r2, final int g2, final int b2) {

        // Checking for boundaries
        if (y < 0) {
            return false;
        } else if (x < 0) {
            return false;
        } else if (y > height - 1) {
            return false;
        } else if (x > width - 1) {
            return false;
        } else if (visited[y][x]) {
            return false;
        } else if (pixels[y * width + x] == 0) {
            return false;
        }
        int a1 = Color.alpha(pixels[y * width + x]);
        int r1 = Color.red(pixels[y * width + x]);
        int g1 = Color.green(pixels[y * width + x]);
        int b1 = Color.blue(pixels[y * width + x]);

        // All four channels must fall strictly inside the tolerance window. With a seed of alpha
        // 255 and red 200, a pixel of alpha 210 and red 240 matches, while red 250 does not.
        if (((a2 - COLOR_TOLERANCE < a1) && (a1 < a2 + COLOR_TOLERANCE)) &&
                ((r2 - COLOR_TOLERANCE < r1) && (r1 < r2 + COLOR_TOLERANCE)) &&
                ((g2 - COLOR_TOLERANCE < g1) && (g1 < g2 + COLOR_TOLERANCE)) &&
                ((b2 - COLOR_TOLERANCE < b1) && (b1 < b2 + COLOR_TOLERANCE))) {
            pixels[y * width + x] = 0;
            visited[y][x] = true;
            return true;
        } else {
            return false;
        }

    }


    /**
     * Returns the absolute paths of .webp files of 1500 to 499000 bytes found directly in
     * whatsAppPath, newest first. When the folder is missing, listFiles runs no callback and the
     * list comes back empty.
     */
    public ArrayList<String> getWStickerList() {
        File fFolder = new File(whatsAppPath);
        final ArrayList<File> mList = new ArrayList<File>();
        ArrayList<String> filterList = new ArrayList<>();
        fFolder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.getPath().endsWith(".webp") && pathname.length() >= 1500 && pathname.length() <= 499000) {
                    mList.add(pathname);
                }
                return false;
            }
        });
        if (mList.size() <= 0) return filterList;
        Collections.sort(mList, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return Long.valueOf(rhs.lastModified()).compareTo(lhs.lastModified());
            }
        });
        for (int i = 0; i < mList.size(); i++) {
            filterList.add(mList.get(i).getAbsolutePath());
        }
        return filterList;
    }

    /**
     * Returns the absolute paths of .jpg and .jpeg files of at least 1500 bytes found directly in
     * whatsAppImagePath, newest first, as Objects.
     */
    public ArrayList<Object> getWImageList() {
        File fFolder = new File(whatsAppImagePath);
        final ArrayList<File> mList = new ArrayList<File>();
        ArrayList<Object> filterList = new ArrayList<>();
        fFolder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.getPath().endsWith(".jpg") || pathname.getPath().endsWith(".jpeg")) {
                    if (pathname.length() >= 1500) {
                        mList.add(pathname);
                    }
                }
                return false;
            }
        });

        if (mList.size() <= 0) return filterList;
        Collections.sort(mList, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return Long.valueOf(rhs.lastModified()).compareTo(lhs.lastModified());
            }
        });
        for (int i = 0; i < mList.size(); i++) {
            // Only the 1000 newest images are kept; the rest of the sorted list is skipped.
            if (i < 1000) {
                filterList.add(mList.get(i).getAbsolutePath());
            }
        }
        return filterList;
    }

    /**
     * A pack counts as empty when it cannot be listed, has no files, or holds exactly one entry
     * named icon.png. Any other single file, or two or more entries, makes it non-empty.
     */
    public boolean isStickerPackEmpty(File fSticker) {
        File[] files = fSticker.listFiles();
        if (FormatUtil.isNullOrEmpty(files))
            return true;
        if (files.length != 1)
            return false;
        if (files[0].getName().equalsIgnoreCase("icon.png"))
            return true;
        else
            return false;
    }

    /**
     * Decides on the first .webp in listing order only. If that file fails isValidAnimatedSticker
     * the result is false, even when later .webp files would pass.
     */
    public boolean isAnimatedStickerExist(File file) {
        File[] files = file.listFiles();
        if (FormatUtil.isNullOrEmpty(files))
            return false;
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().endsWith(".webp")) {
                if (WAUtil.isValidAnimatedSticker(files[i].getPath())) {
                    System.out.println("animated true");
                    return true;
                }
                System.out.println("animated false");
                return false;
            }
        }
        System.out.println("animated false");
        return false;
    }


    /**
     * Collects .webp and .png files of at most 499000 bytes, excluding icon.png, and returns up to
     * the 30 oldest, oldest first. No lower size bound applies here.
     */
    public ArrayList<String> getNewPackImageList(File fFolder, Context mContext) {
        final ArrayList<File> mList = new ArrayList<File>();
        ArrayList<String> filterList = new ArrayList<>();
        fFolder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (!pathname.getName().equalsIgnoreCase("icon.png") && (pathname.getPath().endsWith(".webp") || pathname.getPath().endsWith(".png")) && pathname.length() <= 499000) {
                    mList.add(pathname);
                }
                return false;
            }
        });

        if (mList.size() <= 0) return filterList;
        Collections.sort(mList, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return Long.valueOf(lhs.lastModified()).compareTo(rhs.lastModified());
            }
        });
        for (int i = 0; i < mList.size(); i++) {
            if (i < 30) {
                filterList.add(mList.get(i).getAbsolutePath());
            }
        }
        return filterList;
    }

    /**
     * Returns null when the package is not installed. GET_ACTIVITIES also fills in the activities
     * field of the returned info.
     */
    public PackageInfo getInatalledAppPackageInfo(Context mContext, String packagename) {
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return pi;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

    }

    /**
     * Overwrites dst. Both streams are closed in nested finally blocks, so src is still closed
     * when opening dst or writing to it fails, and the IOException reaches the caller.
     */
    public void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * A file is valid only when it is exactly 512x512, has more than one frame, lasts at most
     * 10000 ms, and is under 499000 bytes. Any IOException or IllegalArgumentException raised
     * while reading or decoding it yields false.
     */
    public static boolean isValidAnimatedSticker(String inputFile) {
        try {
            WebPImage webPImage1 = WAUtil.getWebPImage(inputFile);
            if (webPImage1.getHeight() != 512)
                return false;
            if (webPImage1.getWidth() != 512)
                return false;
            if (webPImage1.getFrameCount() <= 1)
                return false;
            if (webPImage1.getDuration() > 1000 * 10)
                return false;
            if (webPImage1.getSizeInBytes() < 499000)
                return true;
            else
                return false;
        } catch (IllegalArgumentException | IOException e) {
            return false;
        }
    }

    /**
     * Applies the same dimension, frame and duration checks as isValidAnimatedSticker but no
     * byte-size limit. If they pass, it copies the file unchanged into fNewPack as <millis>.webp.
     * It returns null when a check fails or the copy fails, and removes a partially written file
     * in the second case.
     */
    public File manageAnimatedFile(String filePath, File fNewPack) {
        long timeStamp = System.currentTimeMillis();
        File fileSource = new File(filePath);
        String destinationPath = fNewPack.getAbsolutePath() + "/" + timeStamp + ".webp";
        File fileDestination = new File(destinationPath);
        try {
            WebPImage webPImage1 = WAUtil.getWebPImage(filePath);
            System.out.println("sgn test webPImage" + webPImage1);
            System.out.println("sgn test webPImage" + webPImage1.getHeight() + " " + webPImage1.getWidth() + " fc " + webPImage1.getFrameCount() + " d " + webPImage1.getDuration());
            if (webPImage1.getHeight() != 512)
                return null;
            if (webPImage1.getWidth() != 512)
                return null;
            if (webPImage1.getFrameCount() <= 1)
                return null;
            if (webPImage1.getDuration() > 1000 * 10)
                return null;
        } catch (IllegalArgumentException | IOException e) {
            System.out.println("sgn test IllegalArgumentException" + e.getLocalizedMessage());
            return null;
        }
        try {
            copy(fileSource, fileDestination);
        } catch (IOException e) {
            e.printStackTrace();
            if (fileDestination.exists())
                fileDestination.delete();
            return null;
        }
        return fileDestination;
    }

    /**
     * Reads as many bytes as available() reports with a single read call and decodes them with
     * WebPImage.createFromByteArray. The mark and reset around the read return the stream to its
     * start, and the finally block always closes the stream.
     */
    public static WebPImage getWebPImage(String filePath) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(filePath));
            bufferedInputStream.mark(Integer.MAX_VALUE);
            byte[] bytes = new byte[bufferedInputStream.available()];
            bufferedInputStream.read(bytes);
            WebPImage webPImage = WebPImage.createFromByteArray(bytes, null);
            bufferedInputStream.reset();
            return webPImage;
        } finally {
            closeSilently(bufferedInputStream);
        }
    }

    /**
     * A null argument is ignored, and an IOException during close is discarded so it cannot
     * replace an exception already propagating.
     */
    private static void closeSilently(@Nullable Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            // do nothing
        }
    }

    /**
     * Converts any decodable image into a <millis>.webp in fNewPack. A source of exactly 512x512
     * is encoded as is; other sizes are first letterboxed into a 512x512 canvas. Both paths use
     * the same quality loop as optimize, and on every failure any partial file is deleted and null
     * is returned.
     */
    public File manageFile(String filePath, File fNewPack) {
        long timeStamp = System.currentTimeMillis();
        File fileSource = new File(filePath);
        String destinationPath = fNewPack.getAbsolutePath() + "/" + timeStamp + "" + ".webp";
        File fileDestination = new File(destinationPath);
        Bitmap bmp = BitmapFactory.decodeFile(fileSource.getAbsolutePath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The second decode reads only the dimensions into options, without pixel data, and this
        // decides which branch runs.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileSource.getAbsolutePath(), options);
        if (options.outWidth == 512
                && options.outHeight == 512) {
            boolean isCorrect = false;
            try {

                for (int i = 0; i < 15; i++) {

                    int val = 75 - i * 5;
                    FileOutputStream fos2 = new FileOutputStream(destinationPath);
                    WebP.encodeBmp(bmp, val, fos2);
                    System.out.println(i + " size outside is" + fileDestination.length());
                    if (fileDestination.length() <= 99000) {
                        System.out.println(i + " size inside is" + fileDestination.length());
                        isCorrect = true;
                        break;
                    }
                }
                if (!isCorrect) {
                    if (fileDestination.exists())
                        fileDestination.delete();
                    return null;
                }
            } catch (Exception e) {
                if (fileDestination.exists())
                    fileDestination.delete();
                return null;
            } finally {
                // The full decoded bitmap is recycled whether encoding succeeded or not.
                bmp.recycle();
            }
        } else {
            if (bmp != null) {
                Bitmap bmpTEMP = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmpTEMP);
                Rect canvSize = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
                Rect canvasDest = new Rect(0, 0, 512, 512);
                // Same centring as optimize at a fixed 512. For a 300x600 source, scaleH = 512 -
                // 300 * 512 / 600 = 256, so the image occupies columns 128 to 384 of the canvas.
                if (canvSize.width() > canvSize.height()) {
                    int scaleH = (512 - canvSize.height() * 512 / canvSize.width());
                    canvasDest.top += scaleH / 2;
                    canvasDest.bottom -= scaleH / 2;
                } else {
                    int scaleH = (512 - canvSize.width() * 512 / canvSize.height());
                    canvasDest.left += scaleH / 2;
                    canvasDest.right -= scaleH / 2;
                }
                canvas.drawBitmap(bmp, canvSize, canvasDest, new Paint());
                bmp.recycle();

                boolean isCorrect = false;
                try {
                    for (int i = 0; i < 15; i++) {

                        int val = 75 - i * 5;
                        FileOutputStream fos2 = new FileOutputStream(destinationPath);
                        WebP.encodeBmp(bmpTEMP, val, fos2);
                        System.out.println(i + " size sec outside is" + fileDestination.length());
                        if (fileDestination.length() <= 99000) {
                            System.out.println(i + " size sec inside is" + fileDestination.length());
                            isCorrect = true;
                            break;
                        }
                    }
                    if (!isCorrect) {
                        if (fileDestination.exists())
                            fileDestination.delete();
                        return null;
                    }
                } catch (Exception e) {
                    if (fileDestination.exists())
                        fileDestination.delete();
                    return null;
                } finally {
                    bmpTEMP.recycle();
                }
            } else {
                if (fileDestination.exists())
                    fileDestination.delete();
                return null;
            }
        }
        return fileDestination;
    }

    /**
     * Builds a mystickers TestRootItem from the .webp files of 1500 to 999000 bytes in fNewPack.
     * It returns null when fNewPack is null or cannot be listed.
     */
    public TestRootItem addNewPack(File fNewPack) {
        if (fNewPack == null)
            return null;
        if (fNewPack.listFiles() == null)
            return null;
        final TestRootItem ri = new TestRootItem();
        ri.file = fNewPack;
        ri.name = fNewPack.getName();
        ri.displayname = fNewPack.getName();
        ri.mystickers = true;
        fNewPack.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {

                if (pathname.getPath().endsWith(".webp") && pathname.length() >= 1500 && pathname.length() <= 999000) {
                    ri.add(pathname);
                }
                return false;
            }
        });
        if (ri.size() > 0) {
            if (Build.VERSION.SDK_INT > 25) {
                Collections.sort(ri.list, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        return Long.valueOf(rhs.lastModified()).compareTo(lhs.lastModified());
                    }
                });
            }
        }
        // With at least three stickers, icon.png is regenerated from the first list entry, which
        // is the newest above API 25, and added to the item. A failed icon makes the whole result
        // null. With fewer than three stickers the item is returned without an icon.
        if (ri.size() >= 3) {
            File iconFile = addReplaceIcon(fNewPack, ri.list.get(0));
            if (iconFile == null) {
                return null;
            }
            ri.add(iconFile);
        }
        return ri;
    }

    /**
     * Requires at least three directory entries of any kind, then moves fNewPack to destination
     * with renameTo. If the rename fails, null is returned and the folder stays where it was;
     * otherwise it builds the item from destination as addNewPack does.
     */
    public TestRootItem addNewPackOld(File fNewPack, File destination) {
        if (fNewPack == null)
            return null;
        File[] filesNew = fNewPack.listFiles();
        if (filesNew == null || filesNew.length < 3)
            return null;
        if (!fNewPack.renameTo(destination)) {
            return null;
        }
        final TestRootItem ri = new TestRootItem();
        ri.file = destination;
        ri.name = destination.getName();
        ri.displayname = destination.getName();
        ri.mystickers = true;
        destination.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {

                if (pathname.getPath().endsWith(".webp") && pathname.length() >= 1500 && pathname.length() <= 999000) {
                    ri.add(pathname);
                }
                return false;
            }
        });
        if (ri.size() > 0) {
            if (Build.VERSION.SDK_INT > 25) {
                Collections.sort(ri.list, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        return Long.valueOf(rhs.lastModified()).compareTo(lhs.lastModified());
                    }
                });
            }
        }
        if (ri.size() >= 3) {
            File iconFile = addReplaceIcon(destination, ri.list.get(0));
            if (iconFile == null) {
                return null;
            }
            ri.add(iconFile);
        }
        return ri;
    }

    /**
     * Writes a 96x96 PNG of fileDP as icon.png in packDirectory, replacing any existing icon. Any
     * exception, including a source that cannot be decoded, yields null, and the finally block
     * recycles the decoded source.
     */
    public File addReplaceIcon(File packDirectory, File fileDP) {
        Bitmap bmp = null;
        File iconFile = null;
        try {
            iconFile = new File(packDirectory, "icon.png");
            bmp = BitmapFactory.decodeFile(fileDP.getAbsolutePath());
            Bitmap scaled = Bitmap.createScaledBitmap(bmp, 96, 96, true);
            FileOutputStream fos32 = new FileOutputStream(iconFile);
            scaled.compress(Bitmap.CompressFormat.PNG, 70, fos32);
            scaled.recycle();
            fos32.close();
        } catch (Exception e) {
            return null;
        } finally {
            if (bmp != null)
                bmp.recycle();
        }
        return iconFile;
    }

    public String getTitle(SPItem item, Context mContext) {
        // Without a title the result is "unknown". Otherwise the result is the title, the title
        // count and "title.png" joined by slashes: ic_title "t" with count "2" gives
        // "t/2/title.png".
        if (FormatUtil.isNullOrEmpty(item.ic_title))
            return "unknown";
        String count = getEncryptedTCount(item, mContext);
        return item.ic_title + "/" + count + "/" + "title.png";
    }

    public String encryptedImagePath(SPItem item, Context context) {
        return item.getOldPath(context);
    }

    public String encryptedFPath(SPItem item, Context context) {
        return item.getFOldPath(context);
    }

    /**
     * The banner lives under item.path, then the item's old-path segment, then
     * "png/ic_banner.webp".
     */
    public String encryptedBannerPath(SPItem item, Context mContext) {
        return item.path + "/" + encryptedImagePath(item, mContext) + "/png/ic_banner.webp";
    }

    /**
     * Same folder as the banner, but the file is named "0" plus the extension returned by
     * item.getExt.
     */
    public String encryptedBannerPath0(SPItem item, Context mContext) {
        String ext = item.getExt();
        return item.path + "/" + encryptedImagePath(item, mContext) + "/png/" + 0 + "." + ext;
    }

    /**
     * Joins item.path, the old-path segment and the item's encrypted path segment. getSPPathByName
     * hashes this string to name the local pack folder.
     */
    public String encryptedWPath(SPItem item, Context mContext) {
        return item.path + "/" + encryptedImagePath(item, mContext) + "/" + item.getEncryptedPath(item);
    }

    /**
     * The item's id rendered as a string.
     */
    public String getEncryptedWPath(SPItem item) {
        return item.id + "";
    }

    /**
     * Returns the remote count only when some switch_count entry has it as the part before the
     * first "_", compared ignoring case and surrounding spaces. With entries "2_20" and "5_30", a
     * remote count of "5" returns "5", while "7" returns DEFAULT_REMOTE_COUNT. Empty lists, an
     * empty remote count and any exception also give the default.
     */
    public String getEncryptedCount(SPItem item) {
        String systemCount = OUtils.getInstance().getRemoteStickerCount();
        if (FormatUtil.isNullOrEmpty(item.switch_count)) {
            return OUtils.DEFAULT_REMOTE_COUNT;
        }
        if (FormatUtil.isNullOrEmpty(systemCount)) {
            return OUtils.DEFAULT_REMOTE_COUNT;
        }
        try {
            for (int i = 0; i < item.switch_count.size(); i++) {
                String flagCount = item.switch_count.get(i);
                String[] mCountSplit = flagCount.split("_");
                if (systemCount.equalsIgnoreCase(mCountSplit[0].trim())) {
                    return systemCount;
                }
            }
        } catch (Exception e) {
            return OUtils.DEFAULT_REMOTE_COUNT;
        }
        return OUtils.DEFAULT_REMOTE_COUNT;
    }

    /**
     * Same matching as getEncryptedCount, applied to frame_count.
     */
    public String getEncryptedFCount(SPItem item, Context mContext) {
        String systemCount = OUtils.getInstance().getRemoteStickerCount();
        if (FormatUtil.isNullOrEmpty(item.frame_count)) {
            return OUtils.DEFAULT_REMOTE_COUNT;
        }
        if (FormatUtil.isNullOrEmpty(systemCount)) {
            return OUtils.DEFAULT_REMOTE_COUNT;
        }
        try {
            for (int i = 0; i < item.frame_count.size(); i++) {
                String flagCount = item.frame_count.get(i);
                String[] mCountSplit = flagCount.split("_");
                if (systemCount.equalsIgnoreCase(mCountSplit[0].trim())) {
                    return systemCount;
                }
            }
        } catch (Exception e) {
            return OUtils.DEFAULT_REMOTE_COUNT;
        }
        return OUtils.DEFAULT_REMOTE_COUNT;
    }

    /**
     * Looks for the entry prefixed with the remote count, then for one prefixed with
     * DEFAULT_REMOTE_COUNT, and parses the part after "_" with fcount as the fallback. With remote
     * count "5" and entry "5_12" the result is 12. An entry without an "_" part throws inside the
     * try and yields fcount.
     */
    public int getFrameCount(SPItem item, Context mContext) {

        String systemCount = OUtils.getInstance().getRemoteStickerCount();

        if (FormatUtil.isNullOrEmpty(item.frame_count)) {
            return item.fcount;
        }
        if (FormatUtil.isNullOrEmpty(systemCount)) {
            return item.fcount;
        }

        try {
            for (int i = 0; i < item.frame_count.size(); i++) {
                String flagCount = item.frame_count.get(i);
                String[] mCountSplit = flagCount.split("_");
                if (systemCount.equalsIgnoreCase(mCountSplit[0].trim())) {
                    return FormatUtil.parseInt(mCountSplit[1], item.fcount);
                }
            }
            for (int i = 0; i < item.frame_count.size(); i++) {
                String flagCount = item.frame_count.get(i);
                String[] mCountSplit = flagCount.split("_");
                if (OUtils.DEFAULT_REMOTE_COUNT.equalsIgnoreCase(mCountSplit[0].trim())) {
                    return FormatUtil.parseInt(mCountSplit[1], item.fcount);
                }
            }
        } catch (Exception e) {
            return item.fcount;
        }
        return item.fcount;
    }

    /**
     * Unlike the other count helpers, title_count entries are compared whole, with no "_" split:
     * an entry "5" matches a remote count of "5".
     */
    public String getEncryptedTCount(SPItem item, Context mContext) {
        String systemCount = OUtils.getInstance().getRemoteStickerCount();
        if (FormatUtil.isNullOrEmpty(item.title_count)) {
            return OUtils.DEFAULT_REMOTE_COUNT;
        }
        if (FormatUtil.isNullOrEmpty(systemCount)) {
            return OUtils.DEFAULT_REMOTE_COUNT;
        }
        try {
            for (int i = 0; i < item.title_count.size(); i++) {
                String flagCount = item.title_count.get(i);
                if (systemCount.equalsIgnoreCase(flagCount.trim())) {
                    return systemCount;
                }
            }
        } catch (Exception e) {
            return OUtils.DEFAULT_REMOTE_COUNT;
        }
        return OUtils.DEFAULT_REMOTE_COUNT;
    }


    /**
     * Starts with a default item built from sticko_def_count and sticko_def. Each sticko_count
     * entry has the form count_language_number, and those whose first part equals the remote count
     * are read: "5_en_24" adds an item with folder "5", language "en" and count 24. A matching
     * entry whose language is "default" removes the item at index 0 instead of adding one. An
     * exception stops the scan but keeps the list built so far.
     */
    public ArrayList<ZalbeZaItem> getZalbeZaCount(SPItem item, Context mContext) {
        String systemCount = OUtils.getInstance().getRemoteStickerCount();
        ArrayList<ZalbeZaItem> mList = new ArrayList<>();
        ZalbeZaItem defaultItem = new ZalbeZaItem();
        defaultItem.count = item.sticko_def_count;
        defaultItem.language = item.sticko_def;
        mList.add(defaultItem);
        if (FormatUtil.isNullOrEmpty(item.sticko_count)) {
            return mList;
        }
        if (FormatUtil.isNullOrEmpty(systemCount)) {
            return mList;
        }
        try {
            for (int i = 0; i < item.sticko_count.size(); i++) {
                String flagCount = item.sticko_count.get(i);
                String[] mCountSplit = flagCount.split("_");
                if (systemCount.equalsIgnoreCase(mCountSplit[0].trim())) {
                    String language = mCountSplit[1].trim();
                    int stickerCount = FormatUtil.parseInt(mCountSplit[2].trim(), 0);
                    ZalbeZaItem sItem = new ZalbeZaItem();
                    sItem.folder = systemCount;
                    sItem.count = stickerCount;
                    sItem.language = language;
                    System.out.println("here before " + flagCount);
                    if (language.equalsIgnoreCase("default")) {
                        System.out.println("here inside " + flagCount+" -->"+mList.get(0));
                        mList.remove(0);
                        System.out.println("here inside hhh" + flagCount+" -->"+mList);
                    } else {
                        mList.add(sItem);
                        System.out.println("here inside else" + flagCount);
                    }
                }
            }
        } catch (Exception e) {
        }
        return mList;
    }

    /**
     * Returns the number after "_" in the first switch_count entry prefixed with the remote count:
     * with entry "5_30" and remote count "5" the result is 30. If nothing matches, the lists are
     * empty, or parsing throws, item.count is returned.
     */
    public int getStickerCount(SPItem item, Context mContext) {

        String systemCount = OUtils.getInstance().getRemoteStickerCount();

        if (FormatUtil.isNullOrEmpty(item.switch_count)) {
            return item.count;
        }
        if (FormatUtil.isNullOrEmpty(systemCount)) {
            return item.count;
        }

        try {
            for (int i = 0; i < item.switch_count.size(); i++) {
                String flagCount = item.switch_count.get(i);
                String[] mCountSplit = flagCount.split("_");
                if (systemCount.equalsIgnoreCase(mCountSplit[0].trim())) {
                    return FormatUtil.parseInt(mCountSplit[1], item.count);
                }
            }
        } catch (Exception e) {
            return item.count;
        }
        return item.count;
    }

    /**
     * The long version code is narrowed to int. When the package cannot be found, the SplashScreen
     * default is returned.
     */
    private int getVersionCode(Context context) {
        int versionCode = SplashScreen.DEFAULT_APP_VERSION_CODE;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = (int) PackageInfoCompat.getLongVersionCode(pInfo);
            Log.d("MyApp", "Version Name : " + versionCode + "\n Version Code : " + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.d("MyApp", "PackageManager Catch : " + e.toString());
        }
        return versionCode;
    }

    /**
     * True only when type appears in SPItem.supported.
     */
    private boolean isValidFormat(int type) {
        for (int i : SPItem.supported) {
            if (i == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * The item must have a supported img_type, and the app version must lie inclusively between
     * min_version and max_version. It must also be displayable, through display or through
     * temp_display with img_type 100 or 200. Then in_count, when set, acts as an allow list that
     * needs a non-empty count and wins over out_count; otherwise out_count acts as a block list,
     * and an empty count passes. With neither list set, any count passes.
     */
    public boolean isValidCount(Context mContext, SPItem item, String count) {
        if (!isValidFormat(item.img_type))
            return false;
        int versionCode = getVersionCode(mContext);
        if (versionCode < item.min_version || versionCode > item.max_version) {
            return false;
        }
        if ((item.temp_display && (item.img_type == 100 || item.img_type == 200)) || item.display) {

            if (FormatUtil.isNullOrEmpty(item.in_count) && FormatUtil.isNullOrEmpty(item.out_count)) {
                return true;
            } else if (!FormatUtil.isNullOrEmpty(item.in_count)) {
                if (FormatUtil.isNullOrEmpty(count))
                    return false;
                return item.in_count.contains(count);
            } else {
                if (FormatUtil.isNullOrEmpty(count))
                    return true;
                return !item.out_count.contains(count);
            }
        }
        return false;
    }

    /**
     * Delegates to OUtils.
     */
    public int getCropFrameCount() {
        return OUtils.getInstance().getCropFrameCount();
    }

    /**
     * The update check is asynchronous, and the listener runs only if the request for update info
     * succeeds. Failing to start the flow is only printed.
     */
    public static void inAppUpdate(Activity mContext) {

        // Creates instance of the manager.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(mContext);

        // Starts an immediate update (type 1) when an update is available (availability 2).
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == 2
                    && appUpdateInfo.isUpdateTypeAllowed(1)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            1,
                            mContext,
                            // Request code to later monitor this update request.
                            888);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
