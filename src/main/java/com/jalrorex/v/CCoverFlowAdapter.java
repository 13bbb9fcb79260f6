/*
 * Adapter for the frame grid, showing as many items as WAUtil's getCropFrameCount reports. Each
 * bound item loads the image at newPath plus its position plus .png from Firebase Storage into its
 * old_image view, with a progress bar. A tap on an item passes the item view to the owning
 * CCoverFlow's loadFrame. The path prefix is read once in the constructor, so later changes to
 * FirebaseUtil's newPath do not reach an existing adapter.
 */
package com.jalrorex.v;

import android.content.Context;
import android.content.res.TypedArray;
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
import com.vm.WAUtil;

public class CCoverFlowAdapter extends RecyclerView.Adapter<CCoverFlowAdapter.MyViewHolder> {


    Context mContext;
    public StorageReference storageRef = FirebaseStorage.getInstance().getReference();
    private CCoverFlow mTextCoverFlow;
    Bitmap stickerBmp;
    private String path;

    /**
     * Item sizing values, which stay 0 until initDimestions runs. onCreateViewHolder passes them
     * to each new holder.
     */
    int stickerWidth, stickerHeight;
    float stickerLayoutMargin;

    public CCoverFlowAdapter(Context context, CCoverFlow coverFlow) {
        this.mTextCoverFlow = coverFlow;
        this.mContext = context;
        path = FirebaseUtil.getInstance().newPath;
    }

    /**
     * Sizes a sticker to textcoverflow_width wide, with a height scaled by the shape of the area
     * between the action bar and the bottom controls. For example, a 1080 by 1920 screen with a
     * 168 action bar, a 150 bottom bar and a width of 100 gives 1920 - 318 = 1602, then 100 * 1602
     * / 1080 = 148.3, truncated to 148.
     */
    private void initDimestions() {
        int device_width = mContext.getResources().getDisplayMetrics().widthPixels;
        int device_height = mContext.getResources().getDisplayMetrics().heightPixels;
        float tcWidth = mContext.getResources().getDimension(R.dimen.textcoverflow_width);
        int bottomHegiht = (int) mContext.getResources().getDimension(R.dimen.bottom_control_height);
        stickerLayoutMargin = mContext.getResources().getDimension(R.dimen.sactivity_image_layout_margin);
        int[] textSizeAttr = new int[]{android.R.attr.actionBarSize};
        // Reads the theme's action bar height. The TypedArray must be recycled after use, which
        // the next lines do.
        TypedArray a = mContext.getTheme().obtainStyledAttributes(textSizeAttr);
        int topHegiht = (int) a.getDimension(0, 0);
        a.recycle();
        float cHight = device_height - (bottomHegiht + topHegiht);
        cHight = tcWidth * (cHight / device_width);
        stickerHeight = (int) (cHight);
        stickerWidth = (int) (tcWidth);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView oldImageView;
        public ProgressBar progressBar;

        public View mView;
        /**
         * Adapter position of the bound item, rewritten on each bind.
         */
        public int position = 0;
        int stWidth, stHeight, stMargin;

        public MyViewHolder(View view, int width, int height, int layoutMargin) {
            super(view);
            mView = view;
            progressBar = view.findViewById(R.id.progress_bar);
            oldImageView = view.findViewById(R.id.old_image);
            stHeight = height;
            stWidth = width;
            stMargin = layoutMargin;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(layoutMargin, layoutMargin, layoutMargin, layoutMargin);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Passes the whole item view, and getImage looks up old_image inside it.
                    mTextCoverFlow.loadFrame(view);
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.c_cover_flow_item, parent, false);

        return new MyViewHolder(itemView, stickerWidth, stickerHeight, (int) stickerLayoutMargin);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Clears the recycled view's bitmap first, so a previous item's image does not show while
        // the new one loads.
        holder.oldImageView.setImageBitmap(null);
        holder.mView.setId(position);
        holder.position = position;

        // For position 3 the object path is newPath followed by 3.png, so the stored files are
        // numbered from 0 upward.
        StorageReference riversRef_a = storageRef.child(path + position + ".png");
        System.out.println("riversRef_a " + riversRef_a.getPath());
        FirebaseUtil.loadImage(riversRef_a, holder.oldImageView, holder.progressBar);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Returns a new bitmap with bmp1's size and config. bmp1 is drawn unchanged and bmp2 is drawn
     * over it at the top-left, with any part of bmp2 beyond bmp1's bounds cut off.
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
        // The item count comes from WAUtil, not from CCoverFlow.getImageCount.
        return WAUtil.getInstance().getCropFrameCount();
    }

    /**
     * Always returns false without checking anything.
     */
    public boolean isExist() {
        return false;
    }
}
