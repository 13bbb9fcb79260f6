/*
 * Shows a character built from stacked ImageView layers, each fetched from Firebase Storage
 * through Glide. The layers are bound in onFinishInflate, so either setImageData overload works
 * only after XML inflation has finished. The Intent overload loads all eight layers, while the
 * data overload loads only the face or hands off to loadEmoji, which shows or hides the optional
 * layers. Every route ends in loadImage, which resolves a path against the shared root reference.
 */
package com.jalrorex.newux;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalrorex.ui.BaseApplication;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;

import java.util.Random;

public class ESViewNew extends RelativeLayout
{

    /**
     * onFinishInflate casts this to Activity to get its inflater, so the view needs an Activity
     * context.
     */
    private Context mContext = null;

    private ImageView mFace;
    private ImageView mDress;
    private ImageView mEye;
    private ImageView mHair;
    private ImageView mLip;
    private ImageView mHand;
    private ImageView mLeg;
    private ImageView mGlass;
    /**
     * Root of the default Storage bucket; loadImage treats each URL string as a child path under
     * it.
     */
    StorageReference storageRef;
    Random mRandom;

    public ESViewNew(Context context,  AttributeSet attrs)
    {
        super(context,attrs);
        this.mContext = context;

        storageRef = FirebaseStorage.getInstance().getReference();

        mRandom = new Random();

    }

    /**
     * onFinishInflate runs only after XML inflation, so a view built here gets no layer views
     * bound on its own.
     */
    public ESViewNew(Context context) {
        super(context);

        this.mContext = context;

        storageRef = FirebaseStorage.getInstance().getReference();
        mRandom = new Random();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }


    /**
     * Loads all eight layers from string extras under one shared signature and leaves visibility
     * unchanged; an empty extra skips that layer.
     */
    public void setImageData(Intent intent)
    {
        String faceUrl = intent.getStringExtra("face_url");
        String dressUrl = intent.getStringExtra("dress_url");
        String lipUrl = intent.getStringExtra("lip_url");
        String handUrl = intent.getStringExtra("hand_url");
        String hairUrl = intent.getStringExtra("hair_url");
        String eyeUrl = intent.getStringExtra("eye_url");
        String legUrl = intent.getStringExtra("leg_url");
        String glassUrl = intent.getStringExtra("glass_url");
        String sigKey = intent.getStringExtra("signature");

        loadImage(mFace, faceUrl, sigKey);
        loadImage(mLip, lipUrl, sigKey);
        loadImage(mHair, hairUrl, sigKey);
        loadImage(mHand, handUrl, sigKey);
        loadImage(mEye, eyeUrl, sigKey);
        loadImage(mDress, dressUrl, sigKey);
        loadImage(mLeg, legUrl, sigKey);
        loadImage(mGlass, glassUrl, sigKey);
    }

    /**
     * For types 0 and 1 the other seven layers keep whatever they showed before, and a type
     * outside 0 to 2 loads nothing.
     */
    public void setImageData(ESViewDataNew data)
    {
        // types 0 and 1 use only the face layer, type 2 is a layered emoji
        if(data.mAppItem.type == 0 || data.mAppItem.type == 1) {
            loadImage(mFace, data.faceURL, data.signatureKey);
        } else if(data.mAppItem.type == 2) {
            loadEmoji(data);
        }
    }

    private void loadEmoji(ESViewDataNew data)
    {
        // Reset first so that a view reused after an item lacking some layer shows that layer
        // again; the checks below then hide only this item's missing ones.
        mGlass.setVisibility(View.VISIBLE);
        mLeg.setVisibility(View.VISIBLE);
        mHair.setVisibility(View.VISIBLE);
        mHand.setVisibility(View.VISIBLE);
        mDress.setVisibility(View.VISIBLE);

        // Empty means absent, e.g. hairURL "" hides mHair and sends no request.
        if(data.hairURL.equals(""))
            mHair.setVisibility(View.GONE);
        else
            loadImage(mHair, data.hairURL, data.signatureKey);

        if(data.handURL.equals(""))
            mHand.setVisibility(View.GONE);
        else
            loadImage(mHand, data.handURL, data.signatureKey);

        if(data.dressURL.equals(""))
            mDress.setVisibility(View.GONE);
        else
            loadImage(mDress, data.dressURL, data.signatureKey);

        if(data.legURL.equals(""))
            mLeg.setVisibility(View.GONE);
        else
            loadImage(mLeg, data.legURL, data.signatureKey);

        if(data.glassURL.equals(""))
            mGlass.setVisibility(View.GONE);
        else
            loadImage(mGlass, data.glassURL, data.signatureKey);

        // Face, lip and eye are never hidden; an empty URL just skips their load.
        loadImage(mFace, data.faceURL, data.signatureKey);
        loadImage(mLip, data.lipURL, data.signatureKey);
        loadImage(mEye, data.eyeURL, data.signatureKey);
    }

    /**
     * Using the application context ties the request to the app lifecycle rather than the
     * activity's; a later into on the same view replaces its earlier request.
     */
    public void loadImage(ImageView view, String url, String sigKey)
    {
        if(url.equals(""))
            return;
        StorageReference gsReference = storageRef.child(url);

        // The ObjectKey joins the cache key, so a new sigKey for the same path fetches again and
        // an equal one reuses the cache; DATA keeps the fetched bytes on disk rather than the
        // decoded result.
        GlideApp
                .with(BaseApplication.getContext())
                .load(gsReference)
                .signature(new ObjectKey(sigKey))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(view);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        ((Activity)mContext).getLayoutInflater().inflate(R.layout.emoji_view_layout, this);

        mFace = (ImageView) findViewById(R.id.img_face);
        mEye = (ImageView) findViewById(R.id.img_eye);
        mHair = (ImageView) findViewById(R.id.img_hair);
        mLip = (ImageView) findViewById(R.id.img_lip);
        mHand = (ImageView) findViewById(R.id.img_hand);
        mDress = (ImageView) findViewById(R.id.img_dress);
        mLeg = (ImageView) findViewById(R.id.img_leg);
        mGlass = (ImageView)findViewById(R.id.img_glass);
    }
}
