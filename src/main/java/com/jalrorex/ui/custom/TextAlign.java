package com.jalrorex.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap and file helpers of the sticker screens.
 */
public class TextAlign {

    /**
     * Extensions tried, in order, for a bundled sticker named without one (e.g. "f/f1").
     */
    private static final String[] IMAGE_EXTENSIONS = {"", ".png", ".webp", ".jpg"};

    private TextAlign() {
    }

    /**
     * Draws src into dst and keeps it only where mask is opaque (mask drawn over it with DST_IN),
     * so src comes out cut to the shape of the mask: the frame "face cut". All three are laid at
     * the top-left corner; dst is usually a blank bitmap of the mask's size.
     *
     * @return dst
     */
    public static Bitmap maskBitmap(Bitmap dst, Bitmap src, Bitmap mask) {
        Canvas canvas = new Canvas(dst);
        canvas.drawBitmap(src, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);
        return dst;
    }

    /**
     * @return the bytes of an image file (for Glide's load(byte[])), or null when it cannot be read.
     */
    public static byte[] getBitmapByteArray(File file) {
        if (file == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return readAll(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Decodes a sticker bundled in the app's assets, named by its path there with or without its
     * extension (e.g. "f/f1", "ht/f3", or a bare number).
     *
     * @return the bitmap, or null when there is no such image.
     */
    public static Bitmap getImage(Context context, String name) {
        if (context == null || name == null) {
            return null;
        }
        for (String extension : IMAGE_EXTENSIONS) {
            InputStream in = null;
            try {
                in = context.getAssets().open(name + extension);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    return bitmap;
                }
            } catch (IOException e) {
                // Not under this name: try the next extension.
            } finally {
                close(in);
            }
        }
        return null;
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        fileOrDirectory.delete();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
