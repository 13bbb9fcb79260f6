/*
 * A RecyclerView adapter for a grid of mCount images in Firebase Storage, where item i lives at
 * mPath + i + "." + mExt with a companion mPath + i + "_a.png". The constructor builds the indices
 * 0 to mCount minus 1 and shuffles them once. Every bind maps the adapter position through that
 * list, so the order is random for each adapter instance but stable across rebinds. Each bind
 * clears both stacked ImageViews and starts FirebaseUtil loads for the two files. A click opens
 * SActivity with the item's storage index in the intent flags and the path and extension as
 * extras.
 */
package com.jalrorex.ui.custom;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.SActivity;
import com.jalrorex.utils.FirebaseUtil;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;

import java.util.ArrayList;
import java.util.Collections;

public class FAdapter extends RecyclerView.Adapter<FAdapter.MyViewHolder> {



    /**
     * Prefix and extension of the storage names; the prefix is joined straight to the index, so
     * any separator must already end it.
     */
    private String mPath, mExt;
    /**
     * Number of items, and the exclusive upper bound of the storage indices.
     */
    private int mCount;

    public boolean isExist() {
        return false;
    }

    /**
     * Helper variables for calculating dimensions of  stickers
     */
    int stickerWidth, stickerHeight;
    float stickerLayoutMargin;
    private SGNCoverFlow mTextCoverFlow;

    /**
     * Permutation that maps adapter position to storage index.
     */
    ArrayList<Integer> indexArr = new ArrayList<>();
    /**
     * Storage reference for every FAdapter instance.
     * Each object holds its own storage reference
     */
    public StorageReference storageRef = FirebaseStorage.getInstance().getReference();

    private void initDimestions() {
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        mContext.getResources().getDimension(R.dimen.textcoverflow_width);
        mContext.getResources().getDimension(R.dimen.bottom_control_height);

        // getDimension returns pixels as a float; it is truncated to int when holders are created.
        stickerLayoutMargin = mContext.getResources().getDimension(R.dimen.sactivity_image_layout_margin);

        TypedArray styledAttributes = mContext.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        float mActionBarSize = styledAttributes.getDimension(0, 0);
        // The TypedArray must be recycled after reading and not used afterwards.
        styledAttributes.recycle();
    }

    Context mContext;


    public FAdapter(Context context, String path, int count, String ext) {
        mContext = context;
        mPath = path;
        mCount = count;
        mExt = ext;

        // Item positions are shown in random order
        indexArr.clear();
        for (int i = 0; i < mCount; i++) {
            indexArr.add(i);
        }
        // Example: mCount 3 gives [0, 1, 2], which might shuffle to [2, 0, 1], so position 0 shows
        // storage index 2. A count of zero or less leaves the list empty.
        Collections.shuffle(indexArr);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sgn_f_grid_item, parent, false);
        MyViewHolder vh = new MyViewHolder(v, stickerWidth, stickerHeight, (int) stickerLayoutMargin);
        return vh;
    }



    Bitmap stickerBmp;

    private void createSticker() {

        int prevVisibility = 0;
        if (mTextCoverFlow.mActivity.mLogoImage.getVisibility() == View.VISIBLE) {
            prevVisibility = 1;
        }

        if (prevVisibility == 1) {
            mTextCoverFlow.mActivity.mLogoImage.setVisibility(View.GONE);
        }
        stickerBmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas stickerCanvas = new Canvas(stickerBmp);

        if (prevVisibility == 1) {
            mTextCoverFlow.mActivity.mLogoImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final int index = indexArr.get(position);
        // Clears images left from the holder's previous item so they are not shown while the new
        // loads run.
        holder.newImageView.setImageBitmap(null);
        holder.oldImageView.setImageBitmap(null);
        // The view id is the storage index, not the adapter position; the click handler reads it
        // back from here.
        holder.mView.setId(index);

        holder.position = index;
        // With mPath "packs/", index 4 and mExt "jpg" this gives "packs/4.jpg", and the next line
        // gives "packs/4_a.png"; the companion is always PNG.
        StorageReference imageRef = storageRef.child(mPath + index + "." + mExt);
        StorageReference ltrImageRef = storageRef.child(mPath + index + "_a.png");
        FirebaseUtil.loadImage(imageRef, holder.newImageView, holder.progressBar);
        FirebaseUtil.loadImage(ltrImageRef, holder.oldImageView, holder.progressBar);
    }

    /**
     * Returns a new bitmap sized and configured like bmp1, with bmp1 drawn unchanged and bmp2 on
     * top from the top-left corner. Parts of bmp2 beyond bmp1's size are clipped, and neither
     * input is modified.
     */
    public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, 0, 0, null);
        return bmOverlay;
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    //View holder for each item
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public ProgressBar progressBar;
        public ImageView oldImageView, newImageView;
        public int position = 0;
        int stWidth;
        int stHeight;
        int stMargin;

        public MyViewHolder(View view, int width, int height, int margin) {
            super(view);
            mView = view;
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            oldImageView = (ImageView) view.findViewById(R.id.old_image);
            newImageView = (ImageView) view.findViewById(R.id.new_image);

            stHeight = height;
            stWidth = width;
            stMargin = margin;

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mIntent = new Intent("blank_fticker");
                    // setFlags replaces the whole flags value with the storage index taken from
                    // the view id.
                    mIntent.setFlags(view.getId());
                    // Passes the same prefix and extension used to build this item's storage
                    // names.
                    mIntent.putExtra("path", mPath);
                    mIntent.putExtra("ext", mExt);
                    mIntent.setClass(view.getContext(), SActivity.class);
                    view.getContext().startActivity(mIntent);
                }
            });
        }
    }

}
