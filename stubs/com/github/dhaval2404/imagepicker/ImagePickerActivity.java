/*
 * Part of the stand-in for the image picker library com.github.dhaval2404.imagepicker: a
 * transparent screen that ImagePicker.Builder.start() opens for result. It asks the system's
 * image picker for an image, scales the picked image down into a file under the app's cache
 * directory and answers RESULT_OK with that file's content Uri (the app's FileProvider
 * "<package>.imagePicker.provider", whose paths cover the cache directory), or RESULT_CANCELED.
 * It needs a manifest entry with a translucent theme.
 */
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImagePickerActivity extends Activity {

    static final String EXTRA_MAX_SIZE_KB = "image_picker_max_size_kb";
    static final String EXTRA_MAX_WIDTH = "image_picker_max_width";
    static final String EXTRA_MAX_HEIGHT = "image_picker_max_height";

    private static final String TAG = "ImagePickerActivity";
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the system picker is already open; its answer still comes here.
        if (savedInstanceState != null)
            return;
        Intent getContent = new Intent(Intent.ACTION_GET_CONTENT);
        getContent.setType("image/*");
        getContent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(getContent, PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
            } catch (ActivityNotFoundException e2) {
                Log.e(TAG, "no image picker on this device", e2);
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE)
            return;
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final Uri picked = data.getData();
        final int maxSizeKb = getIntent().getIntExtra(EXTRA_MAX_SIZE_KB, 0);
        final int maxWidth = getIntent().getIntExtra(EXTRA_MAX_WIDTH, 0);
        final int maxHeight = getIntent().getIntExtra(EXTRA_MAX_HEIGHT, 0);
        // Decoding a large photo takes a while: done off the main thread, answered on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri result = null;
                try {
                    File file = scaleIntoCache(picked, maxWidth, maxHeight, maxSizeKb);
                    result = FileProvider.getUriForFile(ImagePickerActivity.this,
                            getPackageName() + ".imagePicker.provider", file);
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, "could not read the picked image " + picked, e);
                }
                final Uri answer = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (answer == null) {
                            setResult(RESULT_CANCELED);
                        } else {
                            Intent intent = new Intent();
                            intent.setData(answer);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            setResult(RESULT_OK, intent);
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * Decodes the image at uri, turned upright by its EXIF orientation and scaled down (never up)
     * to fit within maxWidth x maxHeight (0 = no bound), and writes it to a new file under the
     * cache directory: PNG when the image has transparency, JPEG otherwise. With maxSizeKb > 0 the
     * JPEG quality, and then the size, are lowered until the file fits.
     */
    private File scaleIntoCache(Uri uri, int maxWidth, int maxHeight, int maxSizeKb)
            throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
            throw new IOException("not an image");

        int rotation = readRotation(uri);
        boolean sideways = rotation == 90 || rotation == 270;
        int width = sideways ? bounds.outHeight : bounds.outWidth;
        int height = sideways ? bounds.outWidth : bounds.outHeight;
        float scale = 1f;
        if (maxWidth > 0 && width > maxWidth)
            scale = Math.min(scale, (float) maxWidth / width);
        if (maxHeight > 0 && height > maxHeight)
            scale = Math.min(scale, (float) maxHeight / height);

        // Decode at the largest power-of-two reduction that keeps at least the target size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (width / (options.inSampleSize * 2) >= width * scale
                && height / (options.inSampleSize * 2) >= height * scale)
            options.inSampleSize *= 2;
        Bitmap decoded;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null)
            throw new IOException("not an image");

        int targetWidth = Math.max(1, Math.round(width * scale));
        int targetHeight = Math.max(1, Math.round(height * scale));
        Bitmap bitmap = transform(decoded, rotation, targetWidth, targetHeight);

        boolean png = bitmap.hasAlpha();
        int quality = 90;
        byte[] bytes = encode(bitmap, png, quality);
        while (maxSizeKb > 0 && bytes.length > maxSizeKb * 1024L
                && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
            if (!png && quality > 50) {
                quality -= 10;
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap,
                        Math.max(1, (int) (bitmap.getWidth() * 0.8f)),
                        Math.max(1, (int) (bitmap.getHeight() * 0.8f)), true);
            }
            bytes = encode(bitmap, png, quality);
        }

        File dir = new File(getCacheDir(), "image_picker");
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new IOException("cannot create " + dir);
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private int readRotation(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null)
                return 0;
            return new ExifInterface(in).getRotationDegrees();
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** Turns src upright by rotation degrees and scales it to exactly width x height. */
    private static Bitmap transform(Bitmap src, int rotation, int width, int height) {
        boolean sideways = rotation == 90 || rotation == 270;
        int srcWidth = sideways ? src.getHeight() : src.getWidth();
        int srcHeight = sideways ? src.getWidth() : src.getHeight();
        if (rotation == 0 && srcWidth == width && srcHeight == height)
            return src;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        matrix.postScale((float) width / srcWidth, (float) height / srcHeight);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    private static byte[] encode(Bitmap bitmap, boolean png, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
