package com.jalrorex.sapp;

import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vm.MSMYDetailsActivity;
import com.vm.WAUtil;
import com.zalbeza.main.R;

import java.io.File;
import java.util.List;

/**
 * One row per pack: its name, publisher and size, a row of its first stickers, and an add button
 * that turns into the "added" mark once WhatsApp has the pack. A tap on the row opens the pack.
 */
public class StickerPackListAdapter extends RecyclerView.Adapter<StickerPackListItemViewHolder> {

    public interface OnAddButtonClickedListener {
        void onAddButtonClicked(StickerPack stickerPack);
    }

    private final List<StickerPack> stickerPacks;
    private final OnAddButtonClickedListener onAddButtonClickedListener;
    private int maxNumberOfStickersInARow;

    public StickerPackListAdapter(@NonNull List<StickerPack> stickerPacks, @NonNull OnAddButtonClickedListener onAddButtonClickedListener) {
        this.stickerPacks = stickerPacks;
        this.onAddButtonClickedListener = onAddButtonClickedListener;
    }

    @NonNull
    @Override
    public StickerPackListItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View stickerPackRow = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.sticker_packs_list_item, viewGroup, false);
        return new StickerPackListItemViewHolder(stickerPackRow);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerPackListItemViewHolder viewHolder, int index) {
        StickerPack pack = stickerPacks.get(index);
        Context context = viewHolder.itemView.getContext();
        viewHolder.titleView.setText(pack.name);
        viewHolder.publisherView.setText(pack.publisher);
        viewHolder.filesizeView.setText(Formatter.formatShortFileSize(context, pack.getTotalSize()));

        viewHolder.imageRowView.removeAllViews();
        // Until the row has been measured the caller has not set a count; show one preview.
        int actualNumberOfStickersToShow = Math.min(Math.max(maxNumberOfStickersInARow, 1), pack.getStickers().size());
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < actualNumberOfStickersToShow; i++) {
            ImageView preview = (ImageView) inflater.inflate(R.layout.sticker_pack_list_item_image, viewHolder.imageRowView, false);
            Glide.with(context)
                    .load(StickerPackLoader.getStickerAssetUri(pack.identifier, pack.getStickers().get(i).imageFileName))
                    .into(preview);
            viewHolder.imageRowView.addView(preview);
        }

        // A row opens the pack's details as a "my" pack, with its delete button.
        viewHolder.itemView.setOnClickListener(v -> {
            File folder = new File(context.getFilesDir(), "mystickers/" + pack.identifier);
            Intent intent = new Intent(context, MSMYDetailsActivity.class);
            intent.putExtra(MSMYDetailsActivity.EXTRA_SHOW_DELETE_BUTTON, true);
            intent.putExtra("pack", WAUtil.getInstance().getMSRootList(context, folder).get(0));
            context.startActivity(intent);
        });

        if (pack.getIsWhitelisted()) {
            viewHolder.addButton.setImageResource(R.drawable.sticker_3rdparty_added);
            viewHolder.addButton.setClickable(false);
            viewHolder.addButton.setOnClickListener(null);
        } else {
            viewHolder.addButton.setImageResource(R.drawable.sticker_3rdparty_add);
            viewHolder.addButton.setOnClickListener(v -> onAddButtonClickedListener.onAddButtonClicked(pack));
        }
    }

    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }

    /**
     * How many previews fit in a row; rebinds the rows when it changes.
     */
    public void setMaxNumberOfStickersInARow(int maxNumberOfStickersInARow) {
        if (this.maxNumberOfStickersInARow != maxNumberOfStickersInARow) {
            this.maxNumberOfStickersInARow = maxNumberOfStickersInARow;
            notifyDataSetChanged();
        }
    }
}
