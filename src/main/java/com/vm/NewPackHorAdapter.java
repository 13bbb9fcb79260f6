/*
 * Shows a list of sticker file paths in a RecyclerView, loading each file into its cell through a
 * Fresco controller with animation autoplay. A tap on a cell reads the position stored as that
 * cell view's id, looks up the path at that position in the current list, and passes the path to
 * the delete listener given to the constructor. updateData replaces the whole list reference and
 * redraws every cell, and the adapter holds the list it is handed rather than a copy of it.
 */
package com.vm;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalbeza.main.R;

import java.io.File;
import java.util.ArrayList;

public class NewPackHorAdapter extends RecyclerView.Adapter<NewPackHorAdapter.ViewHolder>
{
    /**
     * Both binding and the shared click callback read this field, so after updateData a tap
     * resolves against the new list.
     */
    public ArrayList<String> mStickerList;
    int mStickerWidthDp;
    public IStickerDeleteListner mDeleteListner;
    public IStickerClickListner mClickListner;
    Context mContext;

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    public String getValueAt(int position) {
        return mStickerList.get(position);
    }

    public NewPackHorAdapter(Context context, ArrayList<String> stickerList, IStickerDeleteListner deleteListner) {
        mStickerList = stickerList;
        // The size log dereferences the list, so the constructor needs a non-null list, while
        // getItemCount maps null to zero.
        System.out.println("mStickerList size "+mStickerList.size());
        mContext = context;
        mDeleteListner = deleteListner;
        // One click listener is built here and shared by every ViewHolder; it turns a position
        // into the path at that position and hands the delete listener the path rather than the
        // index.
        mClickListner = new IStickerClickListner() {
            @Override
            public void onClick(int position) {
                String stickerToDelete = mStickerList.get(position);
                mDeleteListner.onDeleteSticker(stickerToDelete);
            }
        };
    }

    public void updateData(ArrayList<String> stickerList) {
        mStickerList = stickerList;
        System.out.println("thkb updateData"+mStickerList.size());
        // notifyDataSetChanged rebinds every visible cell, because no per-item change is computed.
        this.notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(mContext).inflate(R.layout.new_pack_sticker_list_item, parent, false);
        System.out.println("onCreateViewHolder");
        // Every holder gets the same click listener, so all cells route taps through the
        // position-to-path lookup above.
        ViewHolder vh = new ViewHolder(v, mStickerWidthDp, mClickListner);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        System.out.println("onBindViewHolder "+position);
        String stickerPath = mStickerList.get(position);
        holder.mFile = new File(stickerPath);
        // The cell's id carries its position to the click handler: a cell bound at position 3
        // reports 3 when tapped, and rebinding after a data change refreshes it.
        holder.mView.setId(position);
        Uri uri = Uri.parse("file://" + holder.mFile);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        holder.mStickerImage.setController(controller);
    }

    @Override
    public int getItemCount() {
        return mStickerList == null ? 0 : mStickerList.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public File mFile;
        public SimpleDraweeView mStickerImage;
        public IStickerClickListner mStickerClickListner;

        public ViewHolder(View view, int stickerWidthDp, IStickerClickListner stickerClickListner) {
            super(view);
            mView = view;
            mStickerImage = view.findViewById(R.id.sticker_list_item_image);
            mStickerClickListner = stickerClickListner;
            // The view id read here is the position set in onBindViewHolder, not a layout id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStickerClickListner.onClick(v.getId());
                }
            });
        }

    }

    public interface IStickerClickListner {
        void onClick(int position);
    }


    public interface IStickerDeleteListner {
        void onDeleteSticker(String sticker);
    }
}
