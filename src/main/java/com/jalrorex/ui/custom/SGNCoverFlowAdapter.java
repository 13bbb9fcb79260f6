/*
 * A RecyclerView adapter for the cover flow strip that SGNCoverFlow builds. Each cell holds two
 * stacked ImageViews and a progress bar. A bind clears both images, puts the activity's current
 * main drawable into the lower one, and starts FirebaseUtil loads of path + position + ".png" into
 * the upper one and path + position + "_a.png" into the lower one. Tapping a cell passes its view,
 * whose id is its position, to SGNCoverFlow.loadFrame, which forwards it to the activity.
 */
package com.jalrorex.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.utils.FirebaseUtil;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;

public class SGNCoverFlowAdapter extends RecyclerView.Adapter<SGNCoverFlowAdapter.MyViewHolder> {

    /**
     * Always reports false.
     */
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
     * Storage reference for every SGNCoverFlowAdapter instance.
     * Each object holds its own storage reference
     */
    public StorageReference storageRef = FirebaseStorage.getInstance().getReference();

    Context mContext;


    /**
     * The cover flow gives access to its activity and receives clicks; SGNCoverFlow.setActivity
     * sets that activity before building this adapter, which binding relies on.
     */
    public SGNCoverFlowAdapter(Context context, SGNCoverFlow textCoverFlow) {
        mTextCoverFlow = textCoverFlow;
         mContext = context;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sgn_cover_flow_item, parent, false);
        // The margin is truncated to whole pixels.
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
    /**
     * Prefix joined straight to the position, so any separator must already end it.
     */
    private String path;

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.newImageView.setImageBitmap(null);
        holder.oldImageView.setImageBitmap(null);
        // Lets the click handler identify the cell by its position.
        holder.mView.setId(position);
        // Shows the activity's current image in the cell at once; the "_a.png" load started below
        // targets this same view.
        holder.oldImageView.setImageDrawable(mTextCoverFlow.mActivity.mImageView.getDrawable());

        holder.position = position;
        // With path "strip/" and position 2 the names are "strip/2.png" and "strip/2_a.png".
        StorageReference imageRef = storageRef.child(path + position + ".png");
        StorageReference ltrImageRef = storageRef.child(path + position + "_a.png");
        FirebaseUtil.loadImage(imageRef, holder.newImageView, holder.progressBar);
        FirebaseUtil.loadImage(ltrImageRef, holder.oldImageView, holder.progressBar);
    }

    /**
     * Returns a new bitmap sized and configured like bmp1, with bmp1 drawn unchanged and bmp2 on
     * top from the top-left corner; parts of bmp2 outside bmp1 are clipped.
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
        // RecyclerView creates and binds only as many positions as this returns, so at zero no
        // cells are shown.
        return 0;

    }

    //View holder for each item
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public ProgressBar progressBar;
        public ImageView oldImageView, newImageView;
        /**
         * Set to the adapter position on each bind.
         */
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

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(stMargin, stMargin, stMargin, stMargin);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        // Forwards the tapped view; SGNCoverFlow.loadFrame passes it on only if
                        // its activity is set.
                        mTextCoverFlow.loadFrame(view);
                }
            });
        }
    }

}
