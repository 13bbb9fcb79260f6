package com.jalrorex.sapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrorex.utils.OUtils;
import com.vm.WAUtil;
import com.vm.pojo.TestRootItem;
import com.zalbeza.main.BuildConfig;
import com.zalbeza.main.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves sticker packs to WhatsApp through the provider contract WhatsApp reads third-party packs
 * with: metadata (every pack), metadata/&lt;id&gt; (one pack), stickers/&lt;id&gt; (its stickers) and
 * stickers_asset/&lt;id&gt;/&lt;file&gt; (the bytes of a sticker or of the tray icon).
 * <p>
 * Which packs it serves depends on the authority asked:
 * <ul>
 * <li>mystickercontentprovider: the user's packs under files/mystickers, identifier = folder name
 * ({@link WAUtil#getMSRootList(Context)});</li>
 * <li>stickercontentprovider: those same packs plus the storage folders and the WhatsApp Stickers
 * ("recent", "recent_N") chunks, identifier = folder name under files/mystickers, else md5 of the
 * folder path ({@link WAUtil#getRootList(Context)});</li>
 * <li>spstickercontentprovider: the downloaded packs under files/stickopack/0, identifier = md5 of
 * the zip path ({@link WAUtil#getSPRootList(Context)}).</li>
 * </ul>
 * Stickers that are not WebP files (a storage folder's PNGs) are served as 512x512 WebP copies, and
 * a pack without its own icon.png gets a 96x96 tray icon made from its first sticker; both are kept
 * in the cache folder.
 */
public class StickerContentProvider extends ContentProvider {
    private static final String TAG = "StickerContentProvider";

    private static final String STICKER_PACK_IDENTIFIER_IN_QUERY = "sticker_pack_identifier";
    private static final String STICKER_PACK_NAME_IN_QUERY = "sticker_pack_name";
    private static final String STICKER_PACK_PUBLISHER_IN_QUERY = "sticker_pack_publisher";
    private static final String STICKER_PACK_ICON_IN_QUERY = "sticker_pack_icon";
    private static final String ANDROID_APP_DOWNLOAD_LINK_IN_QUERY = "android_play_store_link";
    private static final String IOS_APP_DOWNLOAD_LINK_IN_QUERY = "ios_app_download_link";
    private static final String PUBLISHER_EMAIL = "sticker_pack_publisher_email";
    private static final String PUBLISHER_WEBSITE = "sticker_pack_publisher_website";
    private static final String PRIVACY_POLICY_WEBSITE = "sticker_pack_privacy_policy_website";
    private static final String LICENSE_AGREEMENT_WEBSITE = "sticker_pack_license_agreement_website";
    private static final String IMAGE_DATA_VERSION = "image_data_version";
    private static final String AVOID_CACHE = "whatsapp_will_not_cache_stickers";
    private static final String ANIMATED_STICKER_PACK = "animated_sticker_pack";

    private static final String STICKER_FILE_NAME_IN_QUERY = "sticker_file_name";
    private static final String STICKER_FILE_EMOJI_IN_QUERY = "sticker_emoji";
    private static final String STICKER_FILE_ACCESSIBILITY_TEXT_IN_QUERY = "sticker_accessibility_text";

    private static final String METADATA = "metadata";
    private static final String STICKERS = "stickers";
    private static final String STICKERS_ASSET = "stickers_asset";

    private static final int METADATA_CODE = 1;
    private static final int METADATA_CODE_FOR_SINGLE_PACK = 2;
    private static final int STICKERS_CODE = 3;
    private static final int STICKERS_ASSET_CODE = 4;

    private static final String TRAY_ICON = "icon.png";
    private static final String WEBP = ".webp";
    /**
     * The packs carry no emoji of their own; WhatsApp wants at least one per sticker.
     */
    private static final String DEFAULT_EMOJI = "\uD83D\uDE00";
    private static final int MIN_STICKERS_IN_LIST = 3;

    private static final String[] AUTHORITIES = {
            BuildConfig.CONTENT_PROVIDER_AUTHORITY,
            BuildConfig.MY_CONTENT_PROVIDER_AUTHORITY,
            BuildConfig.SP_CONTENT_PROVIDER_AUTHORITY
    };

    private static volatile boolean animated = false;

    /**
     * Set by the screens just before they send a pack (the kind of its stickers) and read back for
     * their logs. What the provider reports as animated_sticker_pack is read from the pack itself
     * (its first sticker, or for a downloaded pack the flag WAUtil stored when it was fetched), which
     * gives the same answer and still holds after the app process was restarted.
     */
    public static void setAnimated(boolean isAnimated) {
        animated = isAnimated;
    }

    public static boolean isAnimated() {
        return animated;
    }

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * The packs last answered for, by authority + "/" + identifier, so that the asset requests
     * that follow a stickers query need no new scan of the storage.
     */
    private final Map<String, Pack> resolvedPacks = new ConcurrentHashMap<>();

    private static class Pack {
        String authority;
        String identifier;
        String name;
        String publisher;
        String playStoreLink;
        String website;
        String imageDataVersion;
        boolean animated;
        File folder;
        /**
         * The pack's own icon.png, or null when one has to be made from its first sticker.
         */
        File tray;
        final List<File> stickers = new ArrayList<>();
    }

    @Override
    public boolean onCreate() {
        for (String authority : AUTHORITIES) {
            matcher.addURI(authority, METADATA, METADATA_CODE);
            matcher.addURI(authority, METADATA + "/*", METADATA_CODE_FOR_SINGLE_PACK);
            matcher.addURI(authority, STICKERS + "/*", STICKERS_CODE);
            matcher.addURI(authority, STICKERS_ASSET + "/*/*", STICKERS_ASSET_CODE);
        }
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        String authority = uri.getAuthority();
        Cursor cursor;
        switch (matcher.match(uri)) {
            case METADATA_CODE:
                cursor = getPackInfo(listPacks(authority));
                break;
            case METADATA_CODE_FOR_SINGLE_PACK: {
                List<Pack> packs = new ArrayList<>();
                Pack pack = findPack(authority, uri.getLastPathSegment());
                if (pack != null) {
                    packs.add(pack);
                }
                cursor = getPackInfo(packs);
                break;
            }
            case STICKERS_CODE:
                cursor = getStickersForAPack(findPack(authority, uri.getLastPathSegment()));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        Context context = getContext();
        if (context != null) {
            cursor.setNotificationUri(context.getContentResolver(), uri);
        }
        return cursor;
    }

    @Nullable
    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        if (matcher.match(uri) != STICKERS_ASSET_CODE) {
            throw new FileNotFoundException("not a sticker file: " + uri);
        }
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() != 3) {
            throw new FileNotFoundException("path segments should be 3, uri is: " + uri);
        }
        String authority = uri.getAuthority();
        String identifier = pathSegments.get(1);
        String fileName = pathSegments.get(2);

        Pack pack = resolvedPacks.get(authority + "/" + identifier);
        File file = pack == null ? null : getAssetFile(pack, fileName);
        if (file == null) {
            // Not asked for before, or the pack changed since: look again.
            pack = findPack(authority, identifier);
            file = pack == null ? null : getAssetFile(pack, fileName);
        }
        if (file == null) {
            throw new FileNotFoundException(fileName + " is not a file of sticker pack " + identifier);
        }
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
    }

    @Override
    public String getType(@NonNull Uri uri) {
        String authority = uri.getAuthority();
        switch (matcher.match(uri)) {
            case METADATA_CODE:
                return "vnd.android.cursor.dir/vnd." + authority + "." + METADATA;
            case METADATA_CODE_FOR_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + authority + "." + METADATA;
            case STICKERS_CODE:
                return "vnd.android.cursor.dir/vnd." + authority + "." + STICKERS;
            case STICKERS_ASSET_CODE:
                return TRAY_ICON.equals(uri.getLastPathSegment()) ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    private Cursor getPackInfo(List<Pack> packs) {
        MatrixCursor cursor = new MatrixCursor(new String[]{
                STICKER_PACK_IDENTIFIER_IN_QUERY,
                STICKER_PACK_NAME_IN_QUERY,
                STICKER_PACK_PUBLISHER_IN_QUERY,
                STICKER_PACK_ICON_IN_QUERY,
                ANDROID_APP_DOWNLOAD_LINK_IN_QUERY,
                IOS_APP_DOWNLOAD_LINK_IN_QUERY,
                PUBLISHER_EMAIL,
                PUBLISHER_WEBSITE,
                PRIVACY_POLICY_WEBSITE,
                LICENSE_AGREEMENT_WEBSITE,
                IMAGE_DATA_VERSION,
                AVOID_CACHE,
                ANIMATED_STICKER_PACK,
        });
        for (Pack pack : packs) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            builder.add(pack.identifier);
            builder.add(pack.name);
            builder.add(pack.publisher);
            builder.add(TRAY_ICON);
            builder.add(pack.playStoreLink);
            builder.add("");
            builder.add("");
            builder.add(pack.website);
            builder.add("");
            builder.add("");
            builder.add(pack.imageDataVersion);
            builder.add(0);
            builder.add(pack.animated ? 1 : 0);
        }
        return cursor;
    }

    private Cursor getStickersForAPack(@Nullable Pack pack) {
        MatrixCursor cursor = new MatrixCursor(new String[]{
                STICKER_FILE_NAME_IN_QUERY,
                STICKER_FILE_EMOJI_IN_QUERY,
                STICKER_FILE_ACCESSIBILITY_TEXT_IN_QUERY});
        if (pack != null) {
            for (File sticker : pack.stickers) {
                cursor.addRow(new Object[]{getStickerFileName(sticker), DEFAULT_EMOJI, ""});
            }
        }
        return cursor;
    }

    /**
     * Every pack of the authority. The user's own packs are listed only once they hold enough
     * stickers for WhatsApp to take them.
     */
    private List<Pack> listPacks(String authority) {
        List<Pack> packs = new ArrayList<>(scanPacks(authority).values());
        if (BuildConfig.MY_CONTENT_PROVIDER_AUTHORITY.equals(authority)) {
            List<Pack> complete = new ArrayList<>();
            for (Pack pack : packs) {
                if (pack.stickers.size() >= MIN_STICKERS_IN_LIST) {
                    complete.add(pack);
                }
            }
            return complete;
        }
        return packs;
    }

    @Nullable
    private Pack findPack(String authority, String identifier) {
        if (identifier == null) {
            return null;
        }
        Pack pack = null;
        if (BuildConfig.CONTENT_PROVIDER_AUTHORITY.equals(authority)) {
            // A pack under files/mystickers is found without scanning the whole storage.
            pack = scanPacks(BuildConfig.MY_CONTENT_PROVIDER_AUTHORITY).get(identifier);
            if (pack != null) {
                pack.authority = authority;
            }
        }
        if (pack == null) {
            pack = scanPacks(authority).get(identifier);
        }
        String key = authority + "/" + identifier;
        if (pack != null) {
            resolvedPacks.put(key, pack);
        } else {
            resolvedPacks.remove(key);
        }
        return pack;
    }

    /**
     * The packs of an authority by identifier, from WAUtil's listing of their folders. A folder
     * listed twice keeps its first entry.
     */
    private Map<String, Pack> scanPacks(String authority) {
        Context context = getContext();
        Map<String, Pack> packs = new LinkedHashMap<>();
        if (context == null || authority == null) {
            return packs;
        }
        ArrayList<TestRootItem> items;
        if (BuildConfig.SP_CONTENT_PROVIDER_AUTHORITY.equals(authority)) {
            items = WAUtil.getInstance().getSPRootList(context);
        } else if (BuildConfig.MY_CONTENT_PROVIDER_AUTHORITY.equals(authority)) {
            items = WAUtil.getInstance().getMSRootList(context);
        } else if (BuildConfig.CONTENT_PROVIDER_AUTHORITY.equals(authority)) {
            items = WAUtil.getInstance().getRootList(context);
        } else {
            return packs;
        }
        for (TestRootItem item : items) {
            if (item.name != null && item.file != null && !packs.containsKey(item.name)) {
                packs.put(item.name, toPack(context, authority, item));
            }
        }
        return packs;
    }

    private Pack toPack(Context context, String authority, TestRootItem item) {
        boolean downloaded = BuildConfig.SP_CONTENT_PROVIDER_AUTHORITY.equals(authority);
        Pack pack = new Pack();
        pack.authority = authority;
        pack.identifier = item.name;
        pack.name = item.displayname != null ? item.displayname : item.name;
        pack.publisher = context.getString(R.string.app_name);
        pack.playStoreLink = item.url != null ? item.url : "";
        pack.website = item.website != null ? item.website : "";
        pack.imageDataVersion = item.getImageVersionCode();
        pack.folder = item.file;
        for (File file : item.list) {
            // getSPRootList lists the pack's icon.png with its stickers.
            if (!TRAY_ICON.equalsIgnoreCase(file.getName())) {
                pack.stickers.add(file);
            }
        }
        File icon = new File(item.file, TRAY_ICON);
        pack.tray = (downloaded || item.mystickers) && icon.isFile() ? icon : null;
        if (downloaded) {
            // Stored by WAUtil.getSPPathByName under the same md5 that names the pack's folder.
            pack.animated = OUtils.getInstance().getPrefBoolean(context, item.name, false);
        } else {
            pack.animated = isFirstStickerAnimated(pack.stickers);
        }
        return pack;
    }

    private static boolean isFirstStickerAnimated(List<File> stickers) {
        for (File sticker : stickers) {
            if (sticker.getName().endsWith(WEBP)) {
                int[] info = StickerPackValidator.getWebpInfo(readHeader(sticker));
                return info != null && info[2] == 1;
            }
        }
        return false;
    }

    private static byte[] readHeader(File file) {
        byte[] header = new byte[30];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int total = 0;
            while (total < header.length) {
                int read = in.read(header, total, header.length - total);
                if (read == -1) {
                    return null;
                }
                total += read;
            }
            return header;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    /**
     * The name a sticker is listed under: its own for a WebP file, with ".webp" added for any
     * other image, which is served converted.
     */
    private static String getStickerFileName(File sticker) {
        String name = sticker.getName();
        return name.endsWith(WEBP) ? name : name + WEBP;
    }

    @Nullable
    private File getAssetFile(Pack pack, String fileName) throws FileNotFoundException {
        if (TRAY_ICON.equals(fileName)) {
            if (pack.tray != null && pack.tray.isFile()) {
                return pack.tray;
            }
            return makeTrayIcon(pack);
        }
        for (File sticker : pack.stickers) {
            if (getStickerFileName(sticker).equals(fileName)) {
                if (!sticker.isFile()) {
                    return null;
                }
                return sticker.getName().endsWith(WEBP) ? sticker : makeWebpCopy(pack, sticker);
            }
        }
        return null;
    }

    private File getWorkFolder(Pack pack) throws FileNotFoundException {
        Context context = getContext();
        if (context == null) {
            throw new FileNotFoundException("no context");
        }
        File folder = new File(context.getCacheDir(), "stickerprovider/" + WAUtil.md5(pack.authority + "/" + pack.identifier));
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new FileNotFoundException("cannot create " + folder);
        }
        return folder;
    }

    /**
     * A 96x96 PNG of the pack's first sticker, remade when the pack's folder changed.
     */
    private synchronized File makeTrayIcon(Pack pack) throws FileNotFoundException {
        if (pack.stickers.isEmpty()) {
            throw new FileNotFoundException("sticker pack " + pack.identifier + " has no sticker to make a tray icon from");
        }
        File folder = getWorkFolder(pack);
        File icon = new File(folder, TRAY_ICON);
        if (icon.isFile() && icon.lastModified() >= pack.folder.lastModified()) {
            return icon;
        }
        File made = WAUtil.getInstance().addReplaceIcon(folder, pack.stickers.get(0));
        if (made == null) {
            throw new FileNotFoundException("cannot make a tray icon for sticker pack " + pack.identifier);
        }
        return made;
    }

    /**
     * A 512x512 WebP copy of a sticker that is some other image, remade when the image changed.
     */
    private synchronized File makeWebpCopy(Pack pack, File sticker) throws FileNotFoundException {
        File folder = getWorkFolder(pack);
        File copy = new File(folder, getStickerFileName(sticker));
        if (copy.isFile() && copy.lastModified() >= sticker.lastModified()) {
            return copy;
        }
        File made = WAUtil.getInstance().manageFile(sticker.getAbsolutePath(), folder);
        if (made == null) {
            throw new FileNotFoundException("cannot make a webp sticker of " + sticker.getName());
        }
        if (copy.exists() && !copy.delete()) {
            Log.w(TAG, "cannot replace " + copy);
        }
        if (!made.renameTo(copy)) {
            return made;
        }
        return copy;
    }
}
