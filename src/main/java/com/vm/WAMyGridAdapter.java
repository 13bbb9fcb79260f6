/*
 * A grid adapter for editing a pack. It shows each sticker file and, for static packs under the
 * size limit, a trailing add tile. The view id encodes each item's role: the position for a
 * sticker and -1 for the tile. The single click listener set when a view holder is created reads
 * that id to either confirm a delete or open SActivity for the pack. isAnimatedPack is recomputed
 * from the pack folder whenever the pack is set, and it decides both the item count and how
 * binding treats the last position.
 */
package com.vm;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.SActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalbeza.main.R;
import com.vm.pojo.TestRootItem;

import java.io.File;

public class WAMyGridAdapter extends RecyclerView.Adapter<WAMyGridAdapter.ViewHolder> {

    Context mContext;
    private TestRootItem mTestRootItem;
    /**
     * True when WAUtil finds an animated sticker in the pack folder; animated packs never get the
     * add tile.
     */
    private boolean isAnimatedPack = false;

    public File getValueAt(int position) {
        return mTestRootItem.list.get(position);
    }

    public WAMyGridAdapter(Context mContext, TestRootItem testRootItem) {
        mTestRootItem = testRootItem;
        this.mContext = mContext;
        // Computed once per pack, so a change on disk is seen only after update is called.
        isAnimatedPack = WAUtil.getInstance().isAnimatedStickerExist(mTestRootItem.file);
    }

    public void update(TestRootItem testRootItem) {
        this.mTestRootItem = testRootItem;
        isAnimatedPack = WAUtil.getInstance().isAnimatedStickerExist(mTestRootItem.file);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.wa_sticker_list_item, parent, false);
        ViewHolder vh = new ViewHolder(view);

        // The listener is attached once per holder, but the id it reads is set on every bind, so
        // recycled views act on their current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // id -1 marks the "add new sticker" tile
                if (v.getId() == -1) {
                    ((Activity) mContext).finish();
                    Intent i = new Intent();
                    // The pack's folder name, not its display name, is what SActivity receives.
                    i.putExtra("pack_name", mTestRootItem.file.getName());
                    i.setClass(mContext, SActivity.class);
                    mContext.startActivity(i);

                } else {
                    handleDelete(mTestRootItem, mContext, v.getId());
                }
            }
        });
        return vh;
    }

    /**
     * The index removed is the position captured at click time. Nothing changes if the file is
     * already gone, and any exception in this block is swallowed.
     */
    private void handleDelete(final TestRootItem testRootItem, final Context context, final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure you want to delete this Sticker ?");
        builder.setTitle(android.R.string.dialog_alert_title);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    File file = testRootItem.list.get(position);
                    if (file.exists()) {
                        file.delete();
                        testRootItem.list.remove(position);
                        // A full refresh is needed because removing an index shifts every later
                        // item, and their view ids must be rebound to the new positions.
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {

                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // For animated packs the count equals the list size, so every position is a sticker. For
        // static packs, index size is the tile. With 5 static stickers, positions 0 to 4 are
        // stickers and 5 is the tile, while with 29 stickers position 29 never occurs.
        if (isAnimatedPack || position != mTestRootItem.size()) {
            holder.mFile = mTestRootItem.list.get(position);
            holder.mView.setId(position);

            Uri fileUri = Uri.parse("file://" + holder.mFile);
            AbstractDraweeController controller = Fresco
                    .newDraweeControllerBuilder()
                    .setUri(fileUri)
                    .setAutoPlayAnimations(true) //play animated stickers
                    .build();
            holder.mCatImage.setController(controller);

        } else {
            // Marks this view as the add tile so the click listener starts SActivity instead of
            // deleting.
            holder.mCatImage.setImageResource(R.drawable.ic_new);
            holder.mView.setId(-1);
        }
    }

    @Override
    public int getItemCount() {
        // A null pack gives an empty grid.
        if (mTestRootItem == null) {
            return 0;
        }
        // The add tile appears only for packs with fewer than 29 stickers whose folder isn't named
        // zalbeza (in any case) and that aren't animated. For example, 28 stickers give 29
        // items, and 29 stickers also give 29 items, with no tile.
        if (mTestRootItem.size() < 29 && !mTestRootItem.file.getName().equalsIgnoreCase("zalbeza") && !isAnimatedPack) {
            return mTestRootItem.size() + 1;
        }

        return mTestRootItem.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView mCatImage;
        public final View mView;
        public File mFile;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mCatImage = view.findViewById(R.id.sticker_pack_list_item_image);

        }
    }
}
