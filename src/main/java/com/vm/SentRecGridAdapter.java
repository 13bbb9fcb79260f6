/*
 * Binds a list of sticker image paths to grid cells. Each image is loaded through Fresco from a
 * file Uri with animations auto-playing, and sized to a square of the width given to the
 * constructor. A tap becomes a position stored in the cell's view id, then, through an inner
 * position listener, the path at that position, which is handed to the IStickerPathClickListner
 * supplied by the caller. updateData swaps the list and redraws every cell.
 */
package com.vm;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalbeza.main.R;

import java.io.File;
import java.util.ArrayList;

public class SentRecGridAdapter extends RecyclerView.Adapter<SentRecGridAdapter.ViewHolder> {
    /**
     * Updated by updateData; the position listener reads this field when a tap happens, so a tap
     * resolves against the current list.
     */
    private ArrayList<String> mStickerList;
    int mStickerWidthDp;
    Context mContext;
    private IStickerPathClickListner mStickerPathClickListner;
    public String getValueAt(int position) {
        return mStickerList.get(position);
    }
    public interface IStickerPathClickListner{
        void onClick(String path);
    }
    public SentRecGridAdapter(Context context,ArrayList<String> list,IStickerPathClickListner stickerPosClickListner,int stickerWidthDp){
        this.mStickerList = list;
        this.mStickerWidthDp = stickerWidthDp;
        this.mContext =context;
        this.mStickerPathClickListner = stickerPosClickListner;
    }
    public void updateData(ArrayList<String> list){
        this.mStickerList = list;
        // Rebinds every cell, with no diffing between the old and new lists.
        this.notifyDataSetChanged();
    }
    /**
     * Internal bridge: holders report a position, and the adapter maps it to a path for the outer
     * listener.
     */
    public interface IStickerPosClickListner{
        void onClick(int position);
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        final View view = layoutInflater.inflate(R.layout.sent_rec_sticker_list_item, parent, false);
        IStickerPosClickListner stickerPosClickListner=new IStickerPosClickListner() {
            @Override
            public void onClick(int position) {
                // Looks up the path at tap time from the adapter's current list, not from the list
                // the holder captured.
                String path = mStickerList.get(position);
                mStickerPathClickListner.onClick(path);
            }
        };
        final ViewHolder viewHolder = new ViewHolder(view,mStickerWidthDp,mStickerList,stickerPosClickListner);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String path = mStickerList.get(position);
        holder.mFile=new File(path);
        holder.pathList = mStickerList;
        // The position is stored as the root view's id, and the holder's click handler reads it
        // back as the list index; each rebind overwrites it.
        holder.mView.setId(position);
        final Uri uri = Uri.fromFile(holder.mFile);

        // Autoplay makes animated images move in the grid; a static image simply shows as is.
        final AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        holder.mStickerImage.setController(controller);
    }
    @Override
    public int getItemCount() {
        // A null list counts as zero items, so no cell is bound.
        if (mStickerList == null) {
            return 0;
        }
        return mStickerList.size();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public SimpleDraweeView mStickerImage;
        public int mStickerWidthDp;
        private ArrayList<String> pathList;
        private IStickerPosClickListner mStickerPosClickListner;
        public File mFile;

        public ViewHolder(View view,int stickerWidthDp,ArrayList<String> pList,IStickerPosClickListner stickerPosClickListner) {
            super(view);
            mView = view;
            mStickerImage = (SimpleDraweeView) view.findViewById(R.id.sticker_list_item_image);
            this.mStickerWidthDp = stickerWidthDp;
            this.pathList = pList;
            this.mStickerPosClickListner=stickerPosClickListner;
            // The same width is used for both dimensions, centred in the parent. These
            // RelativeLayout params assume the image's parent in sent_rec_sticker_list_item is a
            // RelativeLayout.
            final RelativeLayout.LayoutParams simpleDraweeViewLayoutParams = new RelativeLayout.LayoutParams(mStickerWidthDp, mStickerWidthDp);
            simpleDraweeViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mStickerImage.setLayoutParams(simpleDraweeViewLayoutParams);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view id holds the position written in onBindViewHolder.
                    int position = v.getId();
                    String path = pathList.get(position);
                    mStickerPosClickListner.onClick(position);
                }
            });
        }
    }
}
