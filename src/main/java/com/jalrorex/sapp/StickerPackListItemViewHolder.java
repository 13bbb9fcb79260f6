/*
 * Looks up the row's views once, when the holder is created, so binding a recycled row only sets
 * their contents instead of searching the view tree again; a field is null if the inflated layout
 * lacks that id.
 */
package com.jalrorex.sapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbeza.main.R;

/**
 * The views of one row of layout sticker_packs_list_item.
 */
public class StickerPackListItemViewHolder extends RecyclerView.ViewHolder {

    final TextView titleView;
    final TextView publisherView;
    final TextView filesizeView;
    final ImageView addButton;
    /**
     * Unlike the other four fields, this one is visible outside the package.
     */
    public final LinearLayout imageRowView;

    StickerPackListItemViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.sticker_pack_title);
        publisherView = itemView.findViewById(R.id.sticker_pack_publisher);
        filesizeView = itemView.findViewById(R.id.sticker_pack_filesize);
        addButton = itemView.findViewById(R.id.add_button_on_list);
        imageRowView = itemView.findViewById(R.id.sticker_packs_list_item_image_list);
    }
}
