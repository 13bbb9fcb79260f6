/*
 * Feeds a horizontal RecyclerView with one item per file in mImageFileList, each item layering an
 * image read from its file over the activity's current main image. Bytes are read off the UI
 * thread and handed to Glide on the UI thread only if the holder is still bound to the same file.
 * Tapping an item passes its loaded bitmap to the owning TextCoverFlow for merging, and the delete
 * icon removes the file from disk and from the list. Adapter and cover flow reference each other:
 * each holder resizes the cover flow, and the adapter asks it to hide when the list empties.
 */
package com.jalrorex.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.newux.GlideApp;
import com.jalrorex.ui.BaseApplication;
import com.zalbeza.main.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class TextCoverFlowAdapter extends RecyclerView.Adapter<TextCoverFlowAdapter.MyViewHolder> {

    /**
     * Backing list for the items; a null list counts as empty in isExist and getItemCount.
     */
    ArrayList<File> mImageFileList;
    private TextCoverFlow mTextCoverFlow;
    private File[] mImageList;

    Bitmap stickerBmp;
    /**
     * Item width, height and inset handed to every MyViewHolder when it is created.
     */
    int stickerWidth;
    int stickerHeight;
    float stickerLayoutMargin;
    Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView bImageView, fImageView, mDeleteBtn;

        /**
         * Adapter position this holder was last bound to; the delete listener and the background
         * loader both read it to know which file the holder shows.
         */
        public int position = 0;
        int stHeight;
        int stWidth,stMargin;


        public MyViewHolder(View view,int w,int h,int margin) {
            super(view);
            bImageView = (ImageView) view.findViewById(R.id.b_image);
            fImageView = (ImageView) view.findViewById(R.id.f_image);
            mDeleteBtn = (ImageView) view.findViewById(R.id.ic_delete);
            stHeight = h;stWidth =w;stMargin = margin;

            // The item view and the whole cover flow both take the item height, so each holder
            // created sets the panel's height again to match.
            view.getLayoutParams().height = h;
            view.getLayoutParams().width = w;

            mTextCoverFlow.getLayoutParams().height = h;
            // The background image fills the item minus the margin on every side.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(margin, margin, margin, margin);
            bImageView.setLayoutParams(lp);

            mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The file is deleted from disk before it is removed from the list;
                    // notifyDataSetChanged then rebinds the visible holders, giving them their
                    // shifted positions.
                    if (position != -1) {
                        mImageFileList.get(position).delete();
                        mImageFileList.remove(position);
                        notifyDataSetChanged();

                        // Removing the last item asks the cover flow to hide; setDisplay treats
                        // INVISIBLE as GONE and shows the action bar again.
                        if (mImageFileList.size() == 0) {
                            mTextCoverFlow.setDisplay(View.INVISIBLE);

                        }
                    }


                }
            });

        }
    }

    private void initDimestions() {

        int disWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int disheight = mContext.getResources().getDisplayMetrics().heightPixels;

        float coverFlowWidth = mContext.getResources().getDimension(R.dimen.textcoverflow_width);
        int bottomControlHeight = (int) mContext.getResources().getDimension(R.dimen.bottom_control_height);
        stickerLayoutMargin = mContext.getResources().getDimension(R.dimen.sactivity_image_layout_margin);

        int actionBarHeight = 0;
        TypedArray tv = mContext.getTheme().obtainStyledAttributes(new int[] {android.R.attr.actionBarSize});
        actionBarHeight = (int) tv.getDimension(0, 0);
        tv.recycle();
        float dim = (float) disWidth;

        stickerHeight = (int) ((float) (disheight - (bottomControlHeight + actionBarHeight)) / dim * coverFlowWidth);
        stickerWidth = (int) coverFlowWidth;
        stickerLayoutMargin = (int) (coverFlowWidth / dim * stickerLayoutMargin);

    }

    private void deleteOldImages() {
        mImageFileList = new ArrayList<File>(Arrays.asList(mImageList));
        Collections.sort(mImageFileList, Collections.reverseOrder());

        for (int j = 0;j < mImageFileList.size();j++)
        {
            if (j == 25) {
                mImageFileList.get(j).delete();
                mImageFileList.remove(j);
                j--;
            }
        }
    }

    public TextCoverFlowAdapter(Context context, TextCoverFlow coverFlow) {
        mTextCoverFlow = coverFlow;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.text_cover_flow_item, parent, false);

        return new MyViewHolder(itemView, stickerWidth, stickerHeight, (int) stickerLayoutMargin);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        {

            // Each item shows the activity's current main image as its background, with the file's
            // image loaded on top in fImageView.
            holder.bImageView.setImageDrawable(mTextCoverFlow.mActivity.mImageView.getDrawable());
            holder.position = position;


            final File file = mImageFileList.get(position);
            // Each bind reads its file on a new thread so disk work stays off the UI thread; a
            // null byte array loads nothing.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    final byte[] bmp = TextAlign.getBitmapByteArray(file);

                    if (bmp != null) {

                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            public void run() {
                                // The holder may have been recycled or the list changed during the
                                // read: if item 3's read finishes after the holder was rebound to
                                // item 7, holder.position is 7 and the result is dropped, as it
                                // also is when the position is past the list end or now holds a
                                // different File object.
                                if (holder.position != position || position >= mImageFileList.size()
                                        || mImageFileList.get(position) != file) {
                                    return;
                                }
                                GlideApp.with(BaseApplication.getContext()).asBitmap().load(bmp).into(holder.fImageView);
                            }
                        });
                    }

                }
            }).start();
        }

        holder.bImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are ignored until a bitmap has been loaded into fImageView, since only a
                // BitmapDrawable can yield the bitmap to merge.
                if (!(holder.fImageView.getDrawable() instanceof BitmapDrawable)) {
                    return;
                }
                Bitmap stickerBmp = ((BitmapDrawable) holder.fImageView.getDrawable()).getBitmap();
                mTextCoverFlow.mergeSticker(stickerBmp);
                mTextCoverFlow.isClickedOnce = true;

            }
        });

    }

    public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        // The result has bmp1's size and config; bmp1 is drawn first and bmp2 on top at the
        // origin, so any part of bmp2 outside bmp1's bounds is cut off.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, 0, 0, null);
        return bmOverlay;
    }

    public boolean isExist() {
        if (mImageFileList != null && mImageFileList.size() > 0)
            return true;

        return false;
    }

    @Override
    public int getItemCount() {
        if (mImageFileList != null && mImageFileList.size() != 0) {
            return mImageFileList.size();
        }
        return 0;
    }

    public int getImageCount() {
        return 0;
    }
}
