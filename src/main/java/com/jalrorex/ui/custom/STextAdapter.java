/*
 * Supplies the rows of the horizontal list inside STextView. The row count is the number of files
 * found in a folder on external storage plus one, yet every row shows the same stickerBmp in its
 * b_image view, whatever its position. overlay composites two bitmaps, and the mTextCoverFlow link
 * lets a MergeStickerListener hand a bitmap back to the owning view.
 */
package com.jalrorex.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbeza.main.R;

import java.io.File;

public class STextAdapter extends RecyclerView.Adapter<STextAdapter.MyViewHolder> {

    /**
     * Package-visible so MergeStickerListener can reach the owning view.
     */
    STextView mTextCoverFlow;
    Context mContext;
    Bitmap stickerBmp;
    File[] mImageList ;
    public String mSignature;
    public String mUrl;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView fImageView;
        public ImageView bImageView;
        public MyViewHolder(View view) {
            super(view);
            bImageView = (ImageView)view.findViewById(R.id.b_image);
            fImageView = (ImageView)view.findViewById(R.id.f_image);
        }
    }

    /**
     * Scans zalbeza/bg/ under external storage once, so files added later show up only in a new
     * adapter. listFiles gives null when the folder is missing or can't be read.
     */
    public STextAdapter(Context context, STextView textCoverFlow, String url, String signature) {
        mUrl = url;
        mSignature = signature;
        mTextCoverFlow = textCoverFlow;
        mContext = context;
        File directory = new File(Environment.getExternalStorageDirectory() + "/zalbeza/bg/");
        mImageList = directory.listFiles();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.text_cover_flow_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.bImageView.setImageBitmap(stickerBmp);
    }

    public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        // The result takes bmp1's size and config. bmp1 is drawn with an identity matrix, then
        // bmp2 on top at the top-left corner, so any part of bmp2 beyond bmp1's bounds is cut off;
        // both inputs are left unchanged.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, 0, 0, null);
        return bmOverlay;
    }
    @Override
    public int getItemCount() {
        // listFiles() gives null when the directory is missing
        if (mImageList == null) {
            return 1;
        }
        // One row more than the file count, e.g. 4 files give 5 rows.
        return mImageList.length + 1;
    }
}
