/*
 * Screen that lays a semi-transparent frame overlay over a picked image and turns the two into a
 * masked bitmap. onCreate loads the image_uri extra and places a default frame through autoAdd. A
 * tap on a cover-flow item reaches getImage, which swaps in a capture of that item. The overlay is
 * mCustomD inside mContainerOld, shown at alpha 120. Done renders the containers, masks them with
 * TextAlign.maskBitmap and hands the result over in FirebaseUtil's currentBitmap, either back to
 * the caller with result 7777 or on to SActivity, chosen by the intent action.
 */
package com.jalrorex.v;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalrorex.newux.GlideApp;
import com.jalrorex.ui.BaseApplication;
import com.jalrorex.ui.CustomD;
import com.jalrorex.ui.ICustom;
import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.custom.TextAlign;
import com.jalrorex.utils.FirebaseUtil;
import com.jalrorex.utils.OUtils;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;
import com.vm.WAUtil;

import java.io.IOException;
import java.io.InputStream;

public class CActivity extends AppCompatActivity implements ICustom {
    /**
     * Current frame overlay. It is null until autoAdd or getImage creates it, and those paths keep
     * only one overlay in mContainerOld at a time.
     */
    CustomD mCustomD;
    ImageView OldImageView;
    StorageReference storageRef = FirebaseStorage.getInstance().getReference();
    String cPath = "";
    private RelativeLayout mContainerOld;
    private RelativeLayout mContainer;
    private RelativeLayout mImageCotainer;
    private ImageView mImageView;
    private FirebaseAnalytics mFirebaseAnalytics;
    private CCoverFlow cCoverFlow;
    /**
     * Menu item ids added in onCreateOptionsMenu and matched by value in onOptionsItemSelected.
     */
    private static final int MENU_CANCEL = 2006;
    private static final int MENU_DONE = 2007;
    /**
     * Image address from the image_uri extra. It is loaded on create and forwarded to SActivity on
     * Cancel outside the picker flow.
     */
    private String imageUri = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c);

        cPath = FirebaseUtil.getInstance().cPath;

        mImageView = findViewById(R.id.m_image);
        mContainer = findViewById(R.id.container);
        mContainerOld = findViewById(R.id.container_layout);
        mImageCotainer = findViewById(R.id.container_image);
        cCoverFlow = findViewById(R.id.c_cover_flow);
        // Gives the cover flow this activity so its item taps can call getImage. This call also
        // builds the grid adapter, so the cover flow's own layout must already be inflated.
        cCoverFlow.setActivity(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getIntent();
        imageUri = getIntent().getStringExtra("image_uri");

        // A signature taken from the current time gives Glide a different cache key on each
        // create, so the image is loaded again rather than reused from an earlier cached result.
        ObjectKey signature = new ObjectKey("" + System.currentTimeMillis());
        GlideApp.with(BaseApplication.getContext()).load(imageUri).signature(signature).into(mImageView);
        // Runs after setContentView because it adds the default overlay into mContainerOld.
        autoAdd();
    }

    /**
     * Called through CCoverFlow.loadFrame with the tapped item view. That view must contain
     * old_image, whose current drawing is captured and becomes the new frame.
     */
    public void getImage(View v) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int device_width = displayMetrics.widthPixels;
        int device_height = displayMetrics.heightPixels;
        OldImageView = v.findViewById(R.id.old_image);
        Bitmap bmp = null;
        bmp = WAUtil.captureView(OldImageView);
        // This scale makes the frame 80% of the screen width. On a 1080-pixel screen with a
        // 300-pixel capture, 1080 / 1.25 = 864 and 864 / 300 = 2.88.
        float newWidth = (device_width / 1.25f) / bmp.getWidth();
        if (mCustomD == null) {
            mCustomD = new CustomD(this, bmp, (float) device_width / 2.0f, (float) device_width / 2.0f, newWidth, 0);
            mCustomD.invalidate();
            mContainerOld.addView(mCustomD);
        } else {
            // Removes the previous overlay before adding the new one so the container holds only
            // one. Each overlay is created at half the screen width on both axes.
            mContainerOld.removeView(mCustomD);
            mCustomD = new CustomD(this, bmp, (float) device_width / 2.0f, (float) device_width / 2.0f, newWidth, 0);
            mCustomD.invalidate();
            mContainerOld.addView(mCustomD);
        }
        // An alpha of 120 out of 255 keeps the picked image visible beneath the frame while it is
        // positioned.
        mCustomD.getDrawable().setAlpha(120);

    }

    /**
     * Places the bundled default_crop frame, scaled as in getImage. If an overlay already exists,
     * only its bitmap is swapped, and its position and scale are kept.
     */
    private void autoAdd() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int device_width = displayMetrics.widthPixels;
        int device_height = displayMetrics.heightPixels;
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.default_crop);
        float newWidth = (device_width / 1.25f) / bmp.getWidth();

        if (mCustomD == null) {
            mCustomD = new CustomD(this, bmp, (float) device_width / 2.0f, (float) device_width / 2.0f, newWidth, 0);
            mCustomD.invalidate();
            mContainerOld.addView(mCustomD);
        } else {
            mCustomD.setBitmap(bmp);
        }
        mCustomD.getDrawable().setAlpha(120);

    }

    /**
     * Decodes a bitmap from the app's assets and returns null when the asset cannot be opened.
     * BitmapFactory also yields null for data it cannot decode, so callers must check the result.
     * A failure to close the stream is ignored once decoding is done.
     */
    public static Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();

        InputStream istr = null;
        try {
            istr = assetManager.open(strName);
        } catch (IOException e) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        try {
            istr.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * ICustom callbacks with no effect in this screen: activateImage always returns null and the
     * two background setters do nothing.
     */
    @Override
    public CustomD activateImage(float x, float y) {
        return null;
    }

    @Override
    public void setBGColor(int bgColor) {

    }

    @Override
    public void setBGImage(String path) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both items use SHOW_AS_ACTION_ALWAYS, so they sit in the toolbar rather than the
        // overflow menu.
        MenuItem cancel = menu.add(0, MENU_CANCEL, 0, "Cancel");
        cancel.setIcon(R.drawable.baseline_clear_white_48);
        cancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItem done = menu.add(0, MENU_DONE, 0, "Done");
        done.setIcon(R.drawable.round_done_white_48);
        done.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case MENU_CANCEL:
                // The picker flow returns a bitmap to the caller, and any other action reopens
                // SActivity with the original image. getAction() is read from the launching
                // intent, so that intent must carry an action.
                if(getIntent().getAction().equalsIgnoreCase("image_from_picker")) {
                    // Renders the current contents of mImageCotainer with no mask. The container
                    // must be laid out first, because Bitmap.createBitmap rejects a zero width or
                    // height.
                    Bitmap b = Bitmap.createBitmap(mImageCotainer.getWidth(), mImageCotainer.getHeight(), Bitmap.Config.ARGB_8888);
                    final Canvas c = new Canvas(b);

                    mImageCotainer.draw(c);
                    // The bitmap travels through the shared FirebaseUtil instance rather than in a
                    // result intent, and result code 7777 signals the caller to read it from
                    // there.
                    FirebaseUtil.getInstance().currentBitmap = b;
                    setResult(7777);
                    finish();
                } else {
                    Intent intent = new Intent("image_from_gallery");
                    intent.putExtra("image_uri", imageUri);
                    intent.setClass(this, SActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case MENU_DONE:
                // Sets full opacity so the frame is drawn solid into b instead of at the alpha 120
                // used while positioning.
                mCustomD.getDrawable().setAlpha(255);
                Bitmap b = Bitmap.createBitmap(mContainerOld.getWidth(), mContainerOld.getHeight(), Bitmap.Config.ARGB_8888);
                final Canvas c = new Canvas(b);
                mContainerOld.draw(c);
                // Order matters here. b is drawn while the overlay is visible, and the overlay is
                // hidden before mImageCotainer is handed to OUtils.captureView.
                mCustomD.setVisibility(View.INVISIBLE);
                Bitmap crop = OUtils.captureView(mImageCotainer);

                // Blank target with b's size, passed together with crop and b to
                // TextAlign.maskBitmap, whose result becomes scpath.
                final Bitmap bwall =         // crop bitmap filling format
                        Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);

                Bitmap scpath = TextAlign.maskBitmap(bwall, crop, b);

                // Outside the picker flow, the result goes to SActivity as image_from_bitmap and
                // this activity is not finished. In the picker flow, it returns 7777 and finishes,
                // as Cancel does.
                if (!getIntent().getAction().equalsIgnoreCase("image_from_picker")) {
                    FirebaseUtil.getInstance().currentBitmap = scpath;
                    Intent intent = new Intent("image_from_bitmap");
                    intent.putExtra("bitmap", "some");
                    intent.putExtra("appname", "some_image");
                    intent.setClass(this, SActivity.class);
                    startActivity(intent);
                } else {
                    FirebaseUtil.getInstance().currentBitmap = scpath;
                    setResult(7777);
                    finish();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Memory stress routine. Over 19 iterations it prints the free heap, allocates an int array of
     * the current factor and sleeps one second, then multiplies factor by five, so sizes run 20,
     * 100, 500, 2500 and so on.
     */
    public void generateOOM() throws Exception {
        int factor = 20;
        System.out.println("\n=================> OOM test started..\n");

        for (int i = 1; i < 20; i++) {

            System.out.println("Iteration " + i + " Free Mem: "
                    + Runtime.getRuntime().freeMemory());

            //Below array acts as memory filler
            int[] memoryFillIntVar = new int[factor];
            // Writes indices 2 and 1 only. Every factor is at least 20, so both indices are in
            // range.
            for (int j = 2; j > 0; j--) {
                memoryFillIntVar[j] = 0;
            }

            factor = factor * 5;
            System.out.println("\nRequired Memory for next loop: "
                    + factor);
            Thread.sleep(1000);
        }
    }

    // Clears every pixel whose ARGB channels all lie within COLOR_TOLERANCE of the picked pixel.
    private void removeSimilarColor(Bitmap bm, Point pixel) {
        // Reference colour read at the picked point. The point must lie inside the bitmap, or
        // getPixel throws.
        int tempColor = bm.getPixel(pixel.x, pixel.y);
        int width = bm.getWidth();
        int height = bm.getHeight();
        // Row-major copy of every pixel, so pixel (x, y) sits at index y * width + x.
        int[] pixels = new int[width * height];
        bm.getPixels(pixels, 0, width, 0, 0, width, height);

        float tempA = Color.alpha(tempColor);
        float tempR = Color.red(tempColor);
        float tempG = Color.green(tempColor);
        float tempB = Color.blue(tempColor);
        // color stays 0, which is fully transparent in ARGB, so matching pixels are cleared to
        // transparent.
        int pixelColor = 0;
        int color = 0;
        float pA = 0;
        float pR = 0;
        float pG = 0;
        float pB = 0;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixelColor = pixels[y * width + x];
                pA = Color.alpha(pixelColor);
                pR = Color.red(pixelColor);
                pG = Color.green(pixelColor);
                pB = Color.blue(pixelColor);

                // All four channels must match, and the bounds are strict. With a reference red of
                // 100 and a tolerance of 20, reds 81 to 119 match while 80 and 120 do not.
                if (tempA - COLOR_TOLERANCE < pA && pA < tempA + COLOR_TOLERANCE) {
                    if (tempR - COLOR_TOLERANCE < pR && pR < tempR + COLOR_TOLERANCE) {
                        if (tempG - COLOR_TOLERANCE < pG && pG < tempG + COLOR_TOLERANCE) {
                            if (tempB - COLOR_TOLERANCE < pB && pB < tempB + COLOR_TOLERANCE) {

                                pixels[y * width + x] = color;
                            }
                        }
                    }
                }
            }
        }

        // The result goes into a new bitmap shown in mImageView, and bm itself is left unmodified.
        Bitmap bbb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bbb.setPixels(pixels, 0, width, 0, 0, width, height);
        mImageView.setImageBitmap(bbb);
    }

    private static final float TOUCH_TOLERANCE = 4;
    /**
     * Half-width of the per-channel match window in removeSimilarColor, in channel units from 0 to
     * 255.
     */
    private static final float COLOR_TOLERANCE = 20;
}
