/*
 * Lets the user pick one image, shows its centre as a 512-pixel square, and on Done masks it and
 * hands the result on. Only the picked URI survives recreation; the square is decoded again from
 * it in onCreate, while the bitmap itself lives in mPhoto. Done opens the picker until a photo is
 * loaded. crop then stores the sticker in a static field of DesiSGridAdapter and replaces this
 * screen with DesiSActivity.
 */
package com.jalrorex.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrorex.s.DesiSGridAdapter;
import com.jalrorex.ui.custom.TextAlign;
import com.zalbeza.main.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * The first tile of DesiSGridActivity: picks a photo with the system picker and cuts it to the
 * shape of the default_crop mask (TextAlign.maskBitmap). The cut sticker then opens in
 * DesiSActivity like the other tiles, through DesiSGridAdapter.selecetdBmp.
 */
public class CropActivity extends AppCompatActivity {
    /**
     * Request code that ties the picker's answer to onActivityResult.
     */
    private static final int PICK_PHOTO = 3001;
    private static final String KEY_PHOTO_URI = "photo_uri";
    /**
     * Side of the square sticker, in pixels: the mask and the photo are scaled to it.
     */
    private static final int STICKER_SIZE = 512;
    private ImageView mImageView;
    /**
     * mPhotoUri and mPhoto are set together in showPhoto, only after a successful decode, so a
     * failed pick keeps the previous photo.
     */
    private Uri mPhotoUri;
    private Bitmap mPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        mImageView = (ImageView) findViewById(R.id.m_image);
        findViewById(R.id.image_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhoto();
            }
        });
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports RESULT_CANCELED and opens no sticker screen.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.done_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a loaded photo there is nothing to mask, so Done opens the picker
                // instead of calling crop with a null bitmap.
                if (mPhoto == null) {
                    pickPhoto();
                } else {
                    crop();
                }
            }
        });
        // Decodes the saved URI again after recreation; if it can no longer be read, showPhoto
        // shows the toast and the screen starts empty.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_PHOTO_URI) != null) {
            showPhoto(Uri.parse(savedInstanceState.getString(KEY_PHOTO_URI)));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPhotoUri != null) {
            outState.putString(KEY_PHOTO_URI, mPhotoUri.toString());
        }
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // CATEGORY_OPENABLE limits results to content that can be opened as a stream, which
        // decodeSquare needs.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick changes nothing.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            showPhoto(data.getData());
        }
    }

    /**
     * Loads the photo as a square of STICKER_SIZE (its centre, like centerCrop) and shows it.
     */
    private void showPhoto(Uri uri) {
        Bitmap photo = decodeSquare(uri);
        if (photo == null) {
            Toast.makeText(this, R.string.act_s_no_photo, Toast.LENGTH_LONG).show();
            return;
        }
        mPhotoUri = uri;
        mPhoto = photo;
        mImageView.setImageBitmap(mPhoto);
    }

    private void crop() {
        // The mask is scaled to the sticker size so it lines up pixel for pixel with the 512x512
        // photo.
        Bitmap mask = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(getResources(), R.drawable.default_crop),
                STICKER_SIZE, STICKER_SIZE, true);
        // A new bitmap of the same size, transparent as created, is passed as maskBitmap's first
        // argument.
        Bitmap blank = Bitmap.createBitmap(STICKER_SIZE, STICKER_SIZE, Bitmap.Config.ARGB_8888);
        Bitmap sticker = TextAlign.maskBitmap(blank, mPhoto, mask);
        // The sticker is handed on through static fields, not the intent; selectedTittle is
        // cleared so it holds no earlier value.
        DesiSGridAdapter.selecetdBmp = sticker;
        DesiSGridAdapter.selectedTittle = null;
        Intent intent = new Intent();
        intent.setClass(this, DesiSActivity.class);
        startActivity(intent);
        // RESULT_OK goes to the screen that started this one, and finishing this one means back
        // leads past it.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Returns null when the image cannot be read, has no size, or fails to decode.
     */
    private Bitmap decodeSquare(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the size, without allocating pixels, to choose the sample
            // size.
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Halve while the short side stays at least STICKER_SIZE.
            int shortSide = Math.min(bounds.outWidth, bounds.outHeight);
            options.inSampleSize = 1;
            // Example: for a 3000x4000 photo, 3000/2 = 1500 and 3000/4 = 750 are both at least
            // 512, then 3000/8 = 375 stops, so inSampleSize is 4 and it decodes at about 750x1000.
            // A short side under 1024 keeps 1.
            while (shortSide / (options.inSampleSize * 2) >= STICKER_SIZE) {
                options.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(uri);
            // The stream is opened again because the bounds pass used up the first one.
            Bitmap full = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (full == null) {
                return null;
            }
            // Takes the largest centred square: for 750x1000, side is 750, left 0 and top 125.
            int side = Math.min(full.getWidth(), full.getHeight());
            int left = (full.getWidth() - side) / 2;
            int top = (full.getHeight() - side) / 2;
            Bitmap square = Bitmap.createBitmap(STICKER_SIZE, STICKER_SIZE, Bitmap.Config.ARGB_8888);
            // Draws that square into 512x512 with filtering, scaling down or up as needed.
            new Canvas(square).drawBitmap(full, new Rect(left, top, left + side, top + side),
                    new Rect(0, 0, STICKER_SIZE, STICKER_SIZE), new Paint(Paint.FILTER_BITMAP_FLAG));
            return square;
        } catch (IOException | SecurityException e) {
            // Read and permission failures both end as null, which the caller turns into a toast.
            e.printStackTrace();
            return null;
        }
    }
}
