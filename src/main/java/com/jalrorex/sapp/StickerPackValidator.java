/*
 * Validates one pack in a fixed order and stops at the first broken rule by throwing
 * IllegalStateException: text fields first, then the tray icon, then the sticker count, then each
 * sticker in list order. Each image file is read whole through readAsset, which enforces the byte
 * limit while reading. Only the header bytes are then parsed, by getPngSize or getWebpInfo, to get
 * the dimensions and, for WebP, the animation flag. Nothing is returned on success.
 */
package com.jalrorex.sapp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Checks a pack read by StickerPackLoader against the rules WhatsApp sets for third-party packs:
 * identifier, name and publisher lengths; a 96x96 PNG tray icon under 50 KB; 3 to 30 stickers,
 * each a 512x512 WebP under 100 KB (static) or 500 KB (animated), all of the pack's kind. The
 * files are read through the provider, exactly as WhatsApp will get them.
 */
public class StickerPackValidator {

    /**
     * Width and height must match exactly in both dimensions; a smaller image fails as well as a
     * larger one.
     */
    private static final int STICKER_FILE_SIZE = 512;
    private static final int TRAY_IMAGE_SIZE = 96;
    /**
     * File-size limits in KB, turned into bytes by readAsset as limitKb * 1024, so 100 means
     * 102400 bytes.
     */
    private static final int STATIC_STICKER_FILE_LIMIT_KB = 100;
    private static final int ANIMATED_STICKER_FILE_LIMIT_KB = 500;
    private static final int TRAY_IMAGE_FILE_LIMIT_KB = 50;
    /**
     * Inclusive bounds: 3 and 30 stickers both pass, while 2 and 31 fail.
     */
    private static final int STICKER_COUNT_MIN = 3;
    private static final int STICKER_COUNT_MAX = 30;
    /**
     * The limit is counted in Java chars, so a character outside the basic plane uses two of the
     * 128.
     */
    private static final int CHAR_COUNT_MAX = 128;
    /**
     * matches needs the whole identifier to fit, and + rejects an empty string; the escaped hyphen
     * inside the class is a literal, not a range.
     */
    private static final String IDENTIFIER_PATTERN = "[a-zA-Z0-9_\\-. ]+";

    /**
     * @throws IllegalStateException naming the first rule the pack breaks
     */
    public static void verifyStickerPackValidity(@NonNull Context context, @NonNull StickerPack stickerPack) throws IllegalStateException {
        // Identifier checks come first because the later messages quote the identifier.
        if (TextUtils.isEmpty(stickerPack.identifier)) {
            throw new IllegalStateException("sticker pack identifier is empty");
        }
        if (stickerPack.identifier.length() > CHAR_COUNT_MAX) {
            throw new IllegalStateException("sticker pack identifier cannot exceed " + CHAR_COUNT_MAX + " characters");
        }
        // Runs after the length test, so an overlong identifier reports its length even if it also
        // has bad characters.
        if (!stickerPack.identifier.matches(IDENTIFIER_PATTERN)) {
            throw new IllegalStateException(stickerPack.identifier + " contains invalid characters, allowed characters are a to z, A to Z, _ , ' - . and space character");
        }
        if (TextUtils.isEmpty(stickerPack.name)) {
            throw new IllegalStateException("sticker pack name is empty, sticker pack identifier: " + stickerPack.identifier);
        }
        if (stickerPack.name.length() > CHAR_COUNT_MAX) {
            throw new IllegalStateException("sticker pack name cannot exceed " + CHAR_COUNT_MAX + " characters, sticker pack identifier: " + stickerPack.identifier);
        }
        if (TextUtils.isEmpty(stickerPack.publisher)) {
            throw new IllegalStateException("sticker pack publisher is empty, sticker pack identifier: " + stickerPack.identifier);
        }
        if (stickerPack.publisher.length() > CHAR_COUNT_MAX) {
            throw new IllegalStateException("sticker pack publisher cannot exceed " + CHAR_COUNT_MAX + " characters, sticker pack identifier: " + stickerPack.identifier);
        }
        if (TextUtils.isEmpty(stickerPack.trayImageFile)) {
            throw new IllegalStateException("sticker pack tray id is empty, sticker pack identifier: " + stickerPack.identifier);
        }

        // The tray icon is read before the sticker count is checked, so a pack with a bad icon
        // reports the icon even if it also has too few stickers.
        byte[] trayBytes = readAsset(context, stickerPack.identifier, stickerPack.trayImageFile, TRAY_IMAGE_FILE_LIMIT_KB);
        // Null covers both a file that is not a PNG and one shorter than 24 bytes.
        int[] trayInfo = getPngSize(trayBytes);
        if (trayInfo == null) {
            throw new IllegalStateException("tray image should be a png file, tray image file: " + stickerPack.trayImageFile);
        }
        // Both sides must be exactly 96; a 95x96 icon fails.
        if (trayInfo[0] != TRAY_IMAGE_SIZE || trayInfo[1] != TRAY_IMAGE_SIZE) {
            throw new IllegalStateException("tray image should be " + TRAY_IMAGE_SIZE + "x" + TRAY_IMAGE_SIZE + " pixels, current size is " + trayInfo[0] + "x" + trayInfo[1] + ", tray image file: " + stickerPack.trayImageFile);
        }

        // StickerPackLoader sets this list through setStickers after dropping rows with empty file
        // names.
        List<Sticker> stickers = stickerPack.getStickers();
        if (stickers.size() < STICKER_COUNT_MIN || stickers.size() > STICKER_COUNT_MAX) {
            throw new IllegalStateException("sticker pack sticker count should be between " + STICKER_COUNT_MIN + " to " + STICKER_COUNT_MAX + " inclusive, it currently has " + stickers.size() + ", sticker pack identifier: " + stickerPack.identifier);
        }
        // One limit for the whole pack, chosen by the pack's flag rather than by each file, so an
        // animated file in a static pack is first held to 100 KB.
        int limitKb = stickerPack.animatedStickerPack ? ANIMATED_STICKER_FILE_LIMIT_KB : STATIC_STICKER_FILE_LIMIT_KB;
        for (Sticker sticker : stickers) {
            // The loader already skips empty names, but a pack built another way could still hold
            // one.
            if (TextUtils.isEmpty(sticker.imageFileName)) {
                throw new IllegalStateException("no file path for sticker, sticker pack identifier: " + stickerPack.identifier);
            }
            byte[] stickerBytes = readAsset(context, stickerPack.identifier, sticker.imageFileName, limitKb);
            int[] webpInfo = getWebpInfo(stickerBytes);
            if (webpInfo == null) {
                throw new IllegalStateException("sticker should be a webp file, sticker file: " + sticker.imageFileName);
            }
            if (webpInfo[0] != STICKER_FILE_SIZE || webpInfo[1] != STICKER_FILE_SIZE) {
                throw new IllegalStateException("sticker should be " + STICKER_FILE_SIZE + "x" + STICKER_FILE_SIZE + " pixels, current size is " + webpInfo[0] + "x" + webpInfo[1] + ", sticker file: " + sticker.imageFileName);
            }
            // Animation comes only from the VP8X flag; plain lossy or lossless files report 0 and
            // count as static.
            boolean animatedSticker = webpInfo[2] == 1;
            // Both mismatches fail, so every sticker must agree with the pack's flag: all animated
            // or all static.
            if (stickerPack.animatedStickerPack && !animatedSticker) {
                throw new IllegalStateException("this pack is marked as animated sticker pack, all stickers should animate, sticker file: " + sticker.imageFileName);
            }
            if (!stickerPack.animatedStickerPack && animatedSticker) {
                throw new IllegalStateException("this pack is not marked as animated sticker pack, all stickers should be static stickers, sticker file: " + sticker.imageFileName);
            }
        }
    }

    /**
     * Reads one file of the pack through the provider, failing once it is larger than limitKb.
     */
    private static byte[] readAsset(Context context, String identifier, String fileName, int limitKb) {
        // Uses the loader's address form, so the bytes checked are the ones the provider serves.
        Uri uri = StickerPackLoader.getStickerAssetUri(identifier, fileName);
        // A 100 KB limit is 102400 bytes: a file of exactly that size passes, one byte more fails.
        long limit = limitKb * 1024L;
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                throw new IllegalStateException("cannot open file: " + fileName + ", sticker pack identifier: " + identifier);
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    // Checked after each chunk, so an oversized file is abandoned once it passes
                    // the limit and the buffer holds at most the limit plus one 8192-byte chunk.
                    if (out.size() > limit) {
                        throw new IllegalStateException("file should be less than " + limitKb + " KB, file: " + fileName + ", sticker pack identifier: " + identifier);
                    }
                }
                return out.toByteArray();
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            // IOExceptions become IllegalStateException with the file name, matching the
            // validator's single failure type.
            throw new IllegalStateException("cannot open file: " + fileName + ", sticker pack identifier: " + identifier, e);
        }
    }

    /**
     * Width, height and animation flag (1 or 0) from a WebP file's header, or null when the bytes
     * are not a WebP image.
     */
    static int[] getWebpInfo(byte[] data) {
        // 30 bytes cover the deepest index read below, 29, so no branch reads past the array.
        if (data == null || data.length < 30) {
            return null;
        }
        // Bytes 4 to 7 hold the RIFF size and are not checked.
        if (!fourCC(data, 0, "RIFF") || !fourCC(data, 8, "WEBP")) {
            return null;
        }
        if (fourCC(data, 12, "VP8X")) {
            // Extended format: flags at 20 (bit 1 = animation), canvas size minus one in 24-bit
            // little-endian fields at 24 and 27.
            int animated = (data[20] & 0x02) != 0 ? 1 : 0;
            // Example: bytes ff 01 00 give 0x0001ff = 511, plus one gives 512.
            int width = 1 + ((data[24] & 0xff) | (data[25] & 0xff) << 8 | (data[26] & 0xff) << 16);
            int height = 1 + ((data[27] & 0xff) | (data[28] & 0xff) << 8 | (data[29] & 0xff) << 16);
            return new int[]{width, height, animated};
        }
        if (fourCC(data, 12, "VP8 ")) {
            // Lossy: key frame start code 9d 01 2a at 23, then 14-bit width and height.
            if ((data[23] & 0xff) != 0x9d || (data[24] & 0xff) != 0x01 || (data[25] & 0xff) != 0x2a) {
                return null;
            }
            // The 0x3fff mask drops the two top bits of each 16-bit field; bytes 00 02 give 0x0200
            // = 512.
            int width = ((data[26] & 0xff) | (data[27] & 0xff) << 8) & 0x3fff;
            int height = ((data[28] & 0xff) | (data[29] & 0xff) << 8) & 0x3fff;
            // Lossy files without a VP8X chunk are reported as not animated.
            return new int[]{width, height, 0};
        }
        if (fourCC(data, 12, "VP8L")) {
            // Lossless: signature 0x2f at 20, then width and height minus one in 14 bits each.
            if ((data[20] & 0xff) != 0x2f) {
                return null;
            }
            // Four bytes assembled little-endian; the width field is bits 0 to 13 and the height
            // field bits 14 to 27.
            int bits = (data[21] & 0xff) | (data[22] & 0xff) << 8 | (data[23] & 0xff) << 16 | (data[24] & 0xff) << 24;
            int width = (bits & 0x3fff) + 1;
            // Example: a 512x512 image stores 511 in each field, so width and height come out as
            // 512. The arithmetic shift cannot leak a sign bit, because the mask keeps only 14
            // bits.
            int height = ((bits >> 14) & 0x3fff) + 1;
            return new int[]{width, height, 0};
        }
        // Any other chunk type after WEBP counts as not a WebP sticker.
        return null;
    }

    /**
     * Width and height from a PNG file's IHDR chunk, or null when the bytes are not a PNG image.
     */
    static int[] getPngSize(byte[] data) {
        // 24 bytes reach the end of the height field at index 23.
        if (data == null || data.length < 24) {
            return null;
        }
        // The standard eight-byte PNG signature; any mismatch means not a PNG.
        byte[] signature = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
        for (int i = 0; i < signature.length; i++) {
            if (data[i] != signature[i]) {
                return null;
            }
        }
        // Bytes 8 to 11, the chunk length, are skipped; the type at 12 must be IHDR, which PNG
        // places first.
        if (!fourCC(data, 12, "IHDR")) {
            return null;
        }
        // Big-endian, unlike WebP: bytes 00 00 00 60 give 96.
        int width = (data[16] & 0xff) << 24 | (data[17] & 0xff) << 16 | (data[18] & 0xff) << 8 | (data[19] & 0xff);
        int height = (data[20] & 0xff) << 24 | (data[21] & 0xff) << 16 | (data[22] & 0xff) << 8 | (data[23] & 0xff);
        return new int[]{width, height};
    }

    /**
     * Compares the four bytes at offset with the low byte of each char of code; both callers'
     * length checks keep offset + 3 in range.
     */
    private static boolean fourCC(byte[] data, int offset, String code) {
        for (int i = 0; i < 4; i++) {
            if (data[offset + i] != (byte) code.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
