/*
 * Stacks eight ImageView layers (face, eye, hair, lip, hand, dress, leg, glass) from
 * emoji_view_layout and fills them with images from Firebase Storage through Glide. Paths come
 * either from Intent extras or from an ESViewData. An empty path leaves a layer untouched, except
 * that the ESViewData route hides the optional layers instead. Every load goes through the static
 * loadImage, which clears the view, keys the cache with a signature and hides an optional progress
 * bar on success. onFinishInflate must run before any setImageData call, because it is what finds
 * the layer views.
 */
package com.jalrorex.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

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

public class ESView extends RelativeLayout{
    private Context mContext;
    private ImageView mFace;
    private ImageView mHair;
    private ImageView mLip;
    private ImageView mEye;
    private ImageView mDress;
    private ImageView mLeg;
    private ImageView mGlass;
    private ImageView mHand;
    /**
     * Root of the default Storage bucket; every path passed to the instance loadImage is resolved
     * relative to it.
     */
    StorageReference storageRef;
    Random mRandom;
    
    public ESView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        storageRef = FirebaseStorage.getInstance().getReference();
        mRandom = new Random();
    }

    public ESView(Context context) {
        super(context);
        this.mContext = context;
        storageRef = FirebaseStorage.getInstance().getReference();
        mRandom = new Random();
    }
   
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The context must be an Activity, because its layout inflater is used; inflating into
        // this view adds the layers as its children.
        LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
        inflater.inflate(R.layout.emoji_view_layout, this);
        mFace  = (ImageView) findViewById(R.id.img_face);
        mEye = (ImageView) findViewById(R.id.img_eye);
        mHair  = (ImageView) findViewById(R.id.img_hair);
        mLip  = (ImageView) findViewById(R.id.img_lip);
        mHand  = (ImageView) findViewById(R.id.img_hand);
        mDress  = (ImageView) findViewById(R.id.img_dress);
        mLeg  = (ImageView) findViewById(R.id.img_leg);
        mGlass  = (ImageView) findViewById(R.id.img_glass);
    }

    /**
     * Reads eight path extras plus a signature and loads every layer with that same signature.
     * loadImage calls equals on each path, so all eight path extras have to be present.
     */
    public void setImageData(Intent itt) {
        String faceURL = itt.getStringExtra("face_url");
        String dressURL = itt.getStringExtra("dress_url");
        String lipURL = itt.getStringExtra("lip_url");
        String handURL = itt.getStringExtra("hand_url");
        String hairURL = itt.getStringExtra("hair_url");
        String eyeURL = itt.getStringExtra("eye_url");
        String legURL = itt.getStringExtra("leg_url");
        String glassURL = itt.getStringExtra("glass_url");
        String signature = itt.getStringExtra("signature");

        loadImage(mFace,faceURL,signature);
        loadImage(mLip,lipURL,signature);
        loadImage(mHair,hairURL,signature);
        loadImage(mHand,handURL,signature);
        loadImage(mEye,eyeURL,signature);
        loadImage(mDress,dressURL,signature);
        loadImage(mLeg,legURL,signature);
        loadImage(mGlass,glassURL,signature);

    }

    /**
     * Image types 0 and 1 load only the face layer, type 2 goes through loadEmoji, and any other
     * type loads nothing. For types 0 and 1, ESViewData leaves faceURL empty, so a face loads only
     * if the caller has assigned faceURL; otherwise loadImage returns at once.
     */
    public void setImageData(ESViewData AppItem) {
        if (AppItem.mAppItem.mImageType == 0 ||
                AppItem.mAppItem.mImageType == 1) {
            loadImage(mFace, AppItem.faceURL, AppItem.signatureKey);
        }  else if (AppItem.mAppItem.mImageType == 2) {
            loadEmoji(AppItem);
        }
    }

    /**
     * First makes the five optional layers visible, because an earlier call may have set them
     * GONE. Each optional layer with an empty path is then hidden again, and the rest are loaded.
     * Face, lip and eye are never hidden here and are always passed to loadImage.
     */
    private void loadEmoji(ESViewData appItem) {
        mGlass.setVisibility(VISIBLE);
        mLeg.setVisibility(VISIBLE);
        mHair.setVisibility(VISIBLE);
        mHand.setVisibility(VISIBLE);
        mDress.setVisibility(VISIBLE);
        if (appItem.hairURL.equals("")) {
            mHair.setVisibility(GONE);
        } else {
            loadImage(mHair, appItem.hairURL, appItem.signatureKey);
        }

        if (appItem.handURL.equals("")) {
            mHand.setVisibility(GONE);
        } else {
            loadImage(mHand, appItem.handURL, appItem.signatureKey);
        }

        if (appItem.dressURL.equals("")) {
            mDress.setVisibility(GONE);
        } else {
            loadImage(mDress, appItem.dressURL, appItem.signatureKey);
        }

        if (appItem.legURL.equals("")) {
            mLeg.setVisibility(GONE);
        } else {
            loadImage(mLeg, appItem.legURL, appItem.signatureKey);
        }

        if (appItem.glassURL.equals("")) {
            mGlass.setVisibility(GONE);
        } else {
            loadImage(mGlass, appItem.glassURL, appItem.signatureKey);
        }

        loadImage(mFace,appItem.faceURL,appItem.signatureKey);
        loadImage(mLip,appItem.lipURL,appItem.signatureKey);
        loadImage(mEye,appItem.eyeURL,appItem.signatureKey);
    }

    public void loadImage(ImageView view, String path, String signature) {
	    // An empty path means no image for this layer. Returning here skips the clearing step, so
	    // the view keeps its current drawable.
	    if (path.equals("")) return;
        StorageReference img = storageRef.child(path);
        loadImage(img,view,signature,null);
    }

    public static void loadImage(StorageReference ref, ImageView view, String signature, final ProgressBar progress) {
        Context context = view.getContext();
        // Clears the old drawable before the request, so the previous image does not stay on
        // screen while the new one loads.
        view.setImageDrawable(null);
        // Loads through the application context, so the request follows the application lifecycle
        // rather than the activity's. The signature becomes part of Glide's cache key, so a new
        // signature value makes Glide fetch again instead of reusing data cached under the old
        // one. DATA keeps the downloaded source bytes on disk.
        GlideApp.with(context.getApplicationContext())
                .load(ref)
                .signature(new ObjectKey(signature))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its own failure handling; the
                        // progress bar is left as it is.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // progress is null when called from the instance loadImage. When a
                        // progress bar is given, it is hidden once the image is ready, and
                        // returning false still lets Glide set the drawable on the view.
                        if (progress != null) {
                            progress.setVisibility(GONE);
                        }
                        return false;
                    }
                })
                .into(view);
    }
}
