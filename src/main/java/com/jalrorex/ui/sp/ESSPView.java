/*
 * Draws a layered character from eight stacked ImageViews (face, eye, hair, lip, hand, dress, leg,
 * glass), each filled from Firebase Storage through Glide. onFinishInflate inflates
 * emoji_view_layout into this view and looks up the layers, so it must run before either
 * setImageData overload, which otherwise reaches null views. Callers supply layer paths either as
 * Intent extras or as an ESSPViewData; each non-empty path is resolved as a child of the storage
 * root and loaded with the given signature, so a new signature forces a fresh fetch.
 */
package com.jalrorex.ui.sp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.jalrorex.newux.GlideApp;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;

import java.util.Random;

public class ESSPView extends RelativeLayout {
    private Context mContext;
    /**
     * Root reference of the default Firebase Storage bucket; every layer path is resolved as a
     * child of it.
     */
    StorageReference storageRef;
    Random mRandom;

    private ImageView mFace;
    private ImageView mEye;
    private ImageView mHair;
    private ImageView mLip;
    private ImageView mHand;
    private ImageView mDress;
    private ImageView mLeg;
    private ImageView mGlass;

    /**
     * Constructor used when the view is inflated from XML; attrs go to RelativeLayout.
     */
    public ESSPView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        storageRef = FirebaseStorage.getInstance().getReference();
        mRandom = new Random();
    }


    /**
     * Constructor for building the view in code; the layer fields stay null until onFinishInflate
     * runs.
     */
    public ESSPView(Context context) {
        super(context);
        mContext = context;
        storageRef = FirebaseStorage.getInstance().getReference();
        mRandom = new Random();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Reads eight layer paths and one signature from the named extras and requests every layer
     * with that signature. Each path extra must be present, because getStringExtra returns null
     * for a missing key and loadImage calls equals on the path.
     */
    public void setImageData(Intent intent) {
        String face = intent.getStringExtra("face_url");
        String dress = intent.getStringExtra("dress_url");
        String lip = intent.getStringExtra("lip_url");
        String hand = intent.getStringExtra("hand_url");
        String hair = intent.getStringExtra("hair_url");
        String eye = intent.getStringExtra("eye_url");
        String leg = intent.getStringExtra("leg_url");
        String glass = intent.getStringExtra("glass_url");
        String version = intent.getStringExtra("signature");
        loadImage(mFace, face, version);
        loadImage(mLip, lip, version);
        loadImage(mHair, hair, version);
        loadImage(mHand, hand, version);
        loadImage(mEye, eye, version);
        loadImage(mDress, dress, version);
        loadImage(mLeg, leg, version);
        loadImage(mGlass, glass, version);
    }

    /**
     * Chooses by img_type: 0 or 1 fills only the face layer, 2 builds the full composite, and any
     * other value leaves the view unchanged.
     */
    public void setImageData(ESSPViewData data) {
        if(data.mAppItem.img_type == 0 || data.mAppItem.img_type == 1) {
            loadImage(mFace, data.faceURL, data.signatureKey);
            return;
        }

        if(data.mAppItem.img_type == 2) {
            loadEmoji(data);
            return;
        }
    }

    /**
     * The five optional layers are made visible first, so a layer hidden on an earlier call can
     * show again; each is then hidden if its path is empty. Face, lip and eye have no hide step
     * and are always requested, though an empty path still skips the load.
     */
    private void loadEmoji(ESSPViewData data) {
        mGlass.setVisibility(View.VISIBLE);
        mLeg.setVisibility(View.VISIBLE);
        mHair.setVisibility(View.VISIBLE);
        mHand.setVisibility(View.VISIBLE);
        mDress.setVisibility(View.VISIBLE);


        if (data.hairURL.equals("")) {
            mHair.setVisibility(View.GONE);
        }else {
            loadImage(mHair, data.hairURL, data.signatureKey);
        }

        if (data.handURL.equals("")) {
            mHand.setVisibility(View.GONE);
        }else {
            loadImage(mHand, data.handURL, data.signatureKey);
        }

        if (data.dressURL.equals("")) {
            mDress.setVisibility(View.GONE);
        }else {
            loadImage(mDress, data.dressURL, data.signatureKey);
        }

        if (data.legURL.equals("")) {
            mLeg.setVisibility(View.GONE);
        }else {
            loadImage(mLeg, data.legURL, data.signatureKey);
        }

        if (data.glassURL.equals("")) {
            mGlass.setVisibility(View.GONE);
        }else {
            loadImage(mGlass, data.glassURL, data.signatureKey);
        }

        loadImage(mFace, data.faceURL, data.signatureKey);
        loadImage(mLip, data.lipURL, data.signatureKey);
        loadImage(mEye, data.eyeURL, data.signatureKey);


    }

    /**
     * An empty path returns at once without clearing the view, so its current drawable stays;
     * otherwise the path becomes a child reference and loads with no progress bar.
     */
    public void loadImage(ImageView imageView, String url, String version) {
        if(url.equals(""))
            return;
        StorageReference pathReference = storageRef.child(url);
        loadImage(pathReference, imageView, version,null);
    }

    /**
     * The drawable is cleared first so the previous image does not show while the new one loads.
     * The ObjectKey signature becomes part of Glide's cache key, so a different version string
     * fetches again instead of reusing the cache, and DATA stores the fetched source bytes on
     * disk.
     */
    public static void loadImage(StorageReference ref, ImageView imageView, String version, ProgressBar progressBar) {
        Context context = imageView.getContext();
        imageView.setImageDrawable(null);
        GlideApp.with(context.getApplicationContext())
                .load(ref)
                .signature(new ObjectKey(version))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(new RequestListener<Drawable>() {
                    // Returning false lets Glide show its own error handling; the progress bar is
                    // not touched on failure.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    // Hides the progress bar, when one was given, once the image is ready;
                    // returning false lets Glide still set the drawable.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if(progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity) mContext).getLayoutInflater().inflate(R.layout.emoji_view_layout, this);
        mFace = (ImageView) findViewById(R.id.img_face);
        mEye = (ImageView) findViewById(R.id.img_eye);
        mHair = (ImageView) findViewById(R.id.img_hair);
        mLip = (ImageView) findViewById(R.id.img_lip);
        mHand = (ImageView) findViewById(R.id.img_hand);
        mDress = (ImageView) findViewById(R.id.img_dress);
        mLeg = (ImageView) findViewById(R.id.img_leg);
        mGlass = (ImageView) findViewById(R.id.img_glass);
    }
}
