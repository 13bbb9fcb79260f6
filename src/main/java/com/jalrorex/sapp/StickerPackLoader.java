/*
 * Builds the list of packs in three stages against the app's own provider. One metadata query
 * yields a StickerPack per row, and the identifiers are checked for duplicates. Then each pack
 * gets its stickers from a per-pack query, with each sticker's byte size taken from its asset.
 * Failures it detects itself, and IOExceptions while sizing files, are thrown as
 * IllegalStateException. getStickerAssetUri is shared with StickerPackValidator, so both classes
 * reach files through the same address form.
 */
package com.jalrorex.sapp;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zalbeza.main.BuildConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Reads the user's own packs (files/mystickers) back from the app's sticker provider, through the
 * same queries WhatsApp makes: metadata for the packs, stickers/&lt;identifier&gt; for each pack's
 * stickers, and stickers_asset/&lt;identifier&gt;/&lt;file&gt; for the size of each sticker.
 */
public class StickerPackLoader {

    /**
     * Authority from the build configuration; every URI built in this class points at it, and it
     * is package-visible so other classes here can name the same provider.
     */
    static final String AUTHORITY = BuildConfig.MY_CONTENT_PROVIDER_AUTHORITY;

    /**
     * Path segments of the three queries; they must match the paths the provider answers.
     */
    private static final String METADATA = "metadata";
    private static final String STICKERS = "stickers";
    private static final String STICKERS_ASSET = "stickers_asset";

    /**
     * Column names read from the cursors; getColumnIndexOrThrow turns a missing column into an
     * IllegalArgumentException instead of a wrong read.
     */
    private static final String STICKER_PACK_IDENTIFIER_IN_QUERY = "sticker_pack_identifier";
    private static final String STICKER_PACK_NAME_IN_QUERY = "sticker_pack_name";
    private static final String STICKER_PACK_PUBLISHER_IN_QUERY = "sticker_pack_publisher";
    private static final String STICKER_PACK_ICON_IN_QUERY = "sticker_pack_icon";
    private static final String ANIMATED_STICKER_PACK = "animated_sticker_pack";
    private static final String STICKER_FILE_NAME_IN_QUERY = "sticker_file_name";

    /**
     * @throws IllegalStateException when the provider cannot be read, two packs share an
     *                               identifier, or a sticker's file cannot be opened
     */
    public static ArrayList<StickerPack> fetchStickerPacks(Context context) throws IllegalStateException {
        ContentResolver contentResolver = context.getContentResolver();
        Uri metadataUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY)
                .appendPath(METADATA).build();
        // A null cursor means the provider could not be resolved or gave nothing back; this is
        // reported as an error rather than treated as zero packs.
        Cursor cursor = contentResolver.query(metadataUri, null, null, null, null);
        if (cursor == null) {
            throw new IllegalStateException("could not fetch from content provider, " + AUTHORITY);
        }
        ArrayList<StickerPack> stickerPackList = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                String identifier = cursor.getString(cursor.getColumnIndexOrThrow(STICKER_PACK_IDENTIFIER_IN_QUERY));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(STICKER_PACK_NAME_IN_QUERY));
                String publisher = cursor.getString(cursor.getColumnIndexOrThrow(STICKER_PACK_PUBLISHER_IN_QUERY));
                String trayImage = cursor.getString(cursor.getColumnIndexOrThrow(STICKER_PACK_ICON_IN_QUERY));
                // Only a stored 1 marks the pack animated; 0 or any other value gives a static
                // pack.
                boolean animated = cursor.getShort(cursor.getColumnIndexOrThrow(ANIMATED_STICKER_PACK)) == 1;
                stickerPackList.add(new StickerPack(identifier, name, publisher, trayImage, animated));
            }
        } finally {
            // Closed in finally so the cursor is released even when a column lookup throws.
            cursor.close();
        }

        // Duplicates are rejected before any sticker query, so a bad metadata table fails without
        // opening a single file. With packs a, b, a, the second add of a returns false and the
        // message names a.
        HashSet<String> identifiers = new HashSet<>();
        for (StickerPack stickerPack : stickerPackList) {
            if (!identifiers.add(stickerPack.identifier)) {
                throw new IllegalStateException("sticker pack identifiers should be unique, there are more than one pack with identifier: " + stickerPack.identifier);
            }
        }
        // Each pack costs one stickers query plus one asset open per sticker, so the work grows
        // with the total number of stickers.
        for (StickerPack stickerPack : stickerPackList) {
            ArrayList<Sticker> stickers = fetchStickers(contentResolver, stickerPack.identifier);
            for (Sticker sticker : stickers) {
                sticker.size = fetchAssetSize(contentResolver, stickerPack.identifier, sticker.imageFileName);
            }
            // Stickers are attached after every size is filled in; if any size lookup throws, the
            // whole load aborts and no list is returned.
            stickerPack.setStickers(stickers);
        }
        return stickerPackList;
    }

    /**
     * Returns the pack's stickers in cursor order, skipping rows whose file name is null or empty,
     * so the list can be shorter than the row count.
     */
    private static ArrayList<Sticker> fetchStickers(ContentResolver contentResolver, String identifier) {
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY)
                .appendPath(STICKERS).appendPath(identifier).build();
        ArrayList<Sticker> stickers = new ArrayList<>();
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor == null) {
            throw new IllegalStateException("could not fetch the stickers of " + identifier + " from " + AUTHORITY);
        }
        try {
            while (cursor.moveToNext()) {
                String fileName = cursor.getString(cursor.getColumnIndexOrThrow(STICKER_FILE_NAME_IN_QUERY));
                if (!TextUtils.isEmpty(fileName)) {
                    stickers.add(new Sticker(fileName));
                }
            }
        } finally {
            cursor.close();
        }
        return stickers;
    }

    /**
     * Prefers the length the provider reports on the descriptor. Only when that is UNKNOWN_LENGTH
     * does it reopen the asset as a stream and count every byte, so a 40 KB sticker costs either
     * one open or one full read of 40 KB.
     */
    private static long fetchAssetSize(ContentResolver contentResolver, String identifier, String fileName) {
        Uri uri = getStickerAssetUri(identifier, fileName);
        try {
            AssetFileDescriptor descriptor = contentResolver.openAssetFileDescriptor(uri, "r");
            if (descriptor == null) {
                throw new IllegalStateException("could not open " + uri);
            }
            try {
                long length = descriptor.getLength();
                if (length != AssetFileDescriptor.UNKNOWN_LENGTH) {
                    return length;
                }
            } finally {
                // The descriptor is closed before the fallback stream opens, so at most one handle
                // per asset is open at a time.
                descriptor.close();
            }
            // The provider did not say how long it is: count the bytes.
            InputStream inputStream = contentResolver.openInputStream(uri);
            if (inputStream == null) {
                throw new IllegalStateException("could not open " + uri);
            }
            try {
                long total = 0;
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 only at end of stream; an empty file gives a total of 0.
                while ((read = inputStream.read(buffer)) != -1) {
                    total += read;
                }
                return total;
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            // IOExceptions from either open or the read are rethrown with the URI, keeping
            // IllegalStateException as the method's failure type.
            throw new IllegalStateException("could not read " + uri, e);
        }
    }

    /**
     * The provider address of one file (sticker or tray icon) of a pack read by this loader.
     */
    static Uri getStickerAssetUri(String identifier, String fileName) {
        // appendPath encodes each segment, so an identifier containing a space stays one escaped
        // segment rather than breaking the path.
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY)
                .appendPath(STICKERS_ASSET).appendPath(identifier).appendPath(fileName).build();
    }
}
