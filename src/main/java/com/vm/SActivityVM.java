/*
 * Re-encodes an animated GIF with a snapshot of a view drawn over every frame, then hands a
 * content URI of the result to a listener. handleGIFEncoding pulls Glide's frame decoder out of
 * the drawable. createGif renders the view into a bitmap sized to the GIF, composites it onto each
 * decoded frame through overlay, and encodes the frames into memory. It then writes them to
 * images/temp.gif under the app's files directory and shares that file through FileProvider. All
 * work runs on the calling thread, and a failure in reflection, encoding or writing leaves the
 * listener uncalled.
 */
package com.vm;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.lifecycle.AndroidViewModel;

import com.jalrorex.drawing.AnimatedGifEncoder;
import com.jalrorex.utils.IGifShareListener;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class SActivityVM extends AndroidViewModel {

    FirebaseAnalytics mFirebaseAnalytics;

    public SActivityVM(@NonNull Application application) {
        super(application);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
    }

    public void handleGIFEncoding(GifDrawable gifDrawable, View imageContainer, IGifShareListener gifShareListener) {
        System.out.println("handleGIFEncoding 0");
        // A null drawable returns quietly, without calling the listener.
        if (gifDrawable == null) return;
        StandardGifDecoder standardGifDecoder = null;
        try {
            System.out.println("handleGIFEncoding 1");
            // Glide keeps the decoder in private fields, so reach it via reflection
            Field fState = gifDrawable.getConstantState().getClass().getDeclaredField("frameLoader");
            fState.setAccessible(true);
            Object objFrameLoader = fState.get(gifDrawable.getConstantState());
            // The second lookup uses the frame loader's runtime class; a missing field in either
            // class throws NoSuchFieldException, which the catch below logs.
            fState = objFrameLoader.getClass().getDeclaredField("gifDecoder");
            fState.setAccessible(true);
            standardGifDecoder = (StandardGifDecoder) fState.get(objFrameLoader);
            System.out.println("handleGIFEncoding before gif");
            createGif(standardGifDecoder, gifShareListener, imageContainer);
            System.out.println("handleGIFEncoding after gif");
        } catch (Exception e) {
            System.out.println("handleGIFEncoding 2 "+e.getMessage());
            e.printStackTrace();
        }
    }

    private Bitmap getOverlayBitmap(View v, int width, int height) {
        System.out.println("handleGIFEncoding getOverlayBitmap 1");
        int viewsize;
        viewsize = width > height ? width : height;
        System.out.println("viewsize " + viewsize + " width " + width + " height " + height);

        Bitmap overlayBitmap;
        System.out.println("handleGIFEncoding getOverlayBitmap 2");
        // Enabling and building the drawing cache captures the view's current pixels as a bitmap.
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        v.invalidate();
        overlayBitmap = v.getDrawingCache();
        System.out.println("handleGIFEncoding getOverlayBitmap 3" + overlayBitmap);
        // The snapshot is scaled to exactly the GIF's width and height without filtering, so
        // overlay at (0,0) covers the frame one to one; a 1080x1080 view over a 480x270 GIF is
        // squashed to 480x270 and its aspect ratio is not kept.
        overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap, width, height, false);
        System.out.println("handleGIFEncoding getOverlayBitmap 4");
        System.gc();
        System.out.println("handleGIFEncoding getOverlayBitmap 5");
        return overlayBitmap;
    }

    private void createGif(StandardGifDecoder standardGifDecoder, IGifShareListener gifShareListener, View v) {
        if (standardGifDecoder == null) return;

        System.out.println("handleGIFEncoding createGif "+standardGifDecoder.getWidth());

        Bitmap b = getOverlayBitmap(v, standardGifDecoder.getWidth(), standardGifDecoder.getHeight());

        int frames = standardGifDecoder.getFrameCount();
        int total_count = 0;
        // Encoded frames pile up in this memory buffer until finish, and the file is written only
        // after the whole animation is encoded.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        AnimatedGifEncoder gifEncoder = new AnimatedGifEncoder();
        // make sure you call this before start
        gifEncoder.setRepeat(0);
        gifEncoder.start(bos);
        // Reads each frame before advancing the decoder, starting at whichever frame the animation
        // shows; that frame's own delay is set before it is added, as the encoder gives it to the next frame.
        while (total_count < frames) {
            System.out.println(frames + " handleGIFEncoding standardGifDecoder " + total_count);
            Bitmap a = standardGifDecoder.getNextFrame();
            // overlay returns a new bitmap per frame, so the decoder's frame bitmap is never drawn
            // on.
            Bitmap c = overlay(a, b);
            int animDelay = standardGifDecoder.getNextDelay();
            gifEncoder.setDelay(animDelay);
            gifEncoder.addFrame(c);
            standardGifDecoder.advance();

            total_count++;
        }
        gifEncoder.finish();

        File direct = new File(getApplication().getFilesDir(), "images");
        // The mkdir result is ignored because the directory usually already exists from an earlier
        // call.
        direct.mkdir();

        // The fixed name means each call replaces the previous result, so a URI shared earlier
        // points at the new content afterward.
        File tempFile = new File(direct, "temp" + ".gif");

        if (tempFile.exists()) {
            tempFile.delete();
        }

        // The whole buffer is written in one call, and try-with-resources closes the stream on
        // both success and error.
        try (FileOutputStream fos = new FileOutputStream(tempFile)) {
            byte[] gifByteArray = bos.toByteArray();
            fos.write(gifByteArray);
        } catch (FileNotFoundException e) {
            System.out.println("handleGIFEncoding gif encoder FileNotFoundException" + e.getMessage());
            e.printStackTrace();
            return;
        } catch (IOException e) {
            System.out.println("handleGIFEncoding gif encoder IOException" + e.getMessage());
            e.printStackTrace();
            return;
        }

        if (gifShareListener != null) {

            System.out.println("handleGIFEncoding gif encoder sucess"+tempFile.length());

            Uri uri;
            // The authority must match a FileProvider declared by the app whose paths include the
            // images directory; otherwise getUriForFile throws IllegalArgumentException, which
            // handleGIFEncoding catches.
            uri = FileProvider.getUriForFile(getApplication(), "com.zalbeza.main.imagePicker.provider", tempFile);
            gifShareListener.onGIFShare(uri);
        }
    }

    /**
     * Copies bmp1 into a new bitmap of the same size and config, then draws bmp2 on top from the
     * top-left corner. Transparent areas of bmp2 let the frame show through, and any part of bmp2
     * beyond bmp1's bounds is clipped.
     */
    public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        System.out.println("handleGIFEncoding overlay");
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, 0, 0, null);
        return bmOverlay;
    }
}
