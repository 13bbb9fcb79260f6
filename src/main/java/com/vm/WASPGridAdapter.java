/*
 * A grid adapter for editing a pack. It shows each sticker file plus a trailing add tile while the
 * pack is under 30 stickers and its folder name is not the excluded one. Binding puts the adapter
 * position in the view id for stickers and -1 for the tile. The click listener set when a view
 * holder is created reads that id to either confirm and delete that file or close the current
 * screen and open SActivity for the pack. Unlike WAMyGridAdapter, it does not check for animated
 * stickers and sets images by URI directly.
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalbeza.main.R;
import com.vm.pojo.TestRootItem;

import java.io.File;

public class WASPGridAdapter extends RecyclerView.Adapter<WASPGridAdapter.ViewHolder> {

    Context mContext;
    private TestRootItem mTestRootItem;

    /**
     * Reads the pack's list directly, so a position equal to the list size, which is the add tile,
     * has no file.
     */
    public File getValueAt(int position) {
        return mTestRootItem.list.get(position);
    }

    public WASPGridAdapter(Context mContext, TestRootItem testRootItem) {
        mTestRootItem = testRootItem;
        this.mContext = mContext;
    }

    public void update(TestRootItem testRootItem) {
        this.mTestRootItem = testRootItem;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        // Every item, sticker or tile, uses the same layout; only the bound image and the view id
        // differ.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.wa_sticker_list_item, parent, false);
        ViewHolder vh = new ViewHolder(view);

        // One listener per holder reads the view id at click time, so it always acts on the
        // position of the latest bind.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // id -1 marks the "add new sticker" tile
                if (v.getId() == -1) {
                    ((Activity) mContext).finish();
                    Intent i = new Intent();
                    // Carries the pack's folder name to SActivity, and the cast above requires
                    // mContext to be an Activity.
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
     * Asks for confirmation first. On OK it deletes the file at the clicked index and removes that
     * list entry, but only if the file still exists; any exception is swallowed.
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
                        // Later items shift down one index, so every view is rebound to get fresh
                        // ids.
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
        // Index size is the tile slot. With 4 stickers, positions 0 to 3 bind files and 4 shows
        // the tile. At 30 stickers the count leaves out the tile, so this else branch never runs.
        if (position != mTestRootItem.size()) {
            holder.mFile = mTestRootItem.list.get(position);
            holder.mView.setId(position);
            Uri u = Uri.parse("file://" + holder.mFile);
            holder.mCatImage.setImageURI(u);
        } else {
            // The id -1 sends a click on this view to SActivity instead of the delete dialog.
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
        // The add tile appears only for packs with fewer than 30 stickers whose folder isn't named
        // zalbeza (in any case). For example, 29 stickers give 30 items, and 30 stickers also
        // give 30 items, with no tile.
        if (mTestRootItem.size() < 30 && !mTestRootItem.file.getName().equalsIgnoreCase("zalbeza")) {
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
