/*
 * Binds each sticker pack to a row holding a title with its sticker count, a warning shown for
 * packs under three stickers, and a nested five-column grid filled by WASPGridAdapter. Each bind
 * writes the row position into the ids of the row, overlay and add button, and the click handlers
 * read that id back to find the item in mCategoryList. Tapping the overlay opens SPDetailsActivity
 * with the pack as the "pack" extra, while the add button hands the pack to the listener from the
 * constructor. update swaps the backing list and redraws every row.
 */
package com.vm;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbeza.main.R;
import com.vm.pojo.TestRootItem;

import java.util.ArrayList;

public class SPStickerPackListAdapter extends RecyclerView.Adapter<SPStickerPackListAdapter.CategoryPackItemViewHolder> {
    WASPGridAdapter mWAAppAdapter;
    private ArrayList<TestRootItem> mCategoryList;
    Context mContext;
    /**
     * Column count for each row's sticker grid; only read when a view holder is built.
     */
    private int maxNumberOfStickersInARow = 5;

    Boolean isDelete=false;

    public TestRootItem getValueAt(int index) {
        return mCategoryList.get(index);
    }    public interface OnAddButtonClickedListener {
        void onAddButtonClicked(TestRootItem mStickerPack);
    }

    /**
     * Receives the pack for a tapped add button; set once in the constructor.
     */
    private final OnAddButtonClickedListener onAddButtonClickedListener;

    public class CategoryPackItemViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TestRootItem mCategoryListItem;
        public final RecyclerView mPackGridRV;
        public final TextView infoTxt;
        public final TextView errorTxt;
        public final FrameLayout mOverlay;
        public final ImageView addButton;

        public CategoryPackItemViewHolder(View view) {
            super(view);
            mView = view;
            infoTxt = (TextView) view.findViewById(R.id.info_txt);
            errorTxt = view.findViewById(R.id.error_txt);
            addButton = view.findViewById(R.id.add_button_on_list);
            // The add button starts hidden each time a holder is built; its click handler still
            // works if it is shown.
            addButton.setVisibility(View.GONE);
            mPackGridRV = (RecyclerView) view.findViewById(R.id.sticker_packs_grid);
            // Each row gets its own grid layout manager, since a RecyclerView cannot share one.
            GridLayoutManager layoutManager = new GridLayoutManager(mPackGridRV.getContext(), maxNumberOfStickersInARow);
            mPackGridRV.setLayoutManager(layoutManager);


            mOverlay = (FrameLayout) view.findViewById(R.id.overlay);
            // views carry their adapter position as id
            mOverlay.setOnClickListener(v -> {
                // The id is the position stored in onBindViewHolder, so it always matches the item
                // last bound to this row.
                int pos = v.getId();
                Intent intent = new Intent();
                intent.setClass(v.getContext(), SPDetailsActivity.class);
                intent.putExtra("pack", mCategoryList.get(pos));
                v.getContext().startActivity(intent);
            });

            // Reads the position from the button's id, set during binding, and forwards that row's
            // pack to the listener.
            addButton.setOnClickListener(v->{

                int pos = v.getId();
                //add to whatsapp
                onAddButtonClickedListener.onAddButtonClicked(mCategoryList.get(pos));
            });

        }
        /**
         * Chooses the "added" icon for packs flagged as whitelisted and the "add" icon otherwise.
         */
        public void setAddButtonAppearance(TestRootItem appDetail) { if (appDetail.isWhiteListed) {
            addButton.setImageResource(R.drawable.sticker_3rdparty_added);

        } else {
            addButton.setImageResource(R.drawable.sticker_3rdparty_add);
        }
        }
    }

    public SPStickerPackListAdapter(Context context, ArrayList<TestRootItem> items, OnAddButtonClickedListener listener,boolean delete) {
        onAddButtonClickedListener = listener;
        mCategoryList = items;
        mContext = context;
        isDelete=delete;
    }

    /**
     * Replaces the list reference and redraws every row; this is how the fragment refreshes after
     * a successful add.
     */
    public void update(ArrayList<TestRootItem> items) {
        mCategoryList = items;
        notifyDataSetChanged();
    }

    void setMaxNumberOfStickersInARow(int maxNumberOfStickersInARow) {

    }


    @Override
    public CategoryPackItemViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {

        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.wa_category_list_item, parent, false);
        return new CategoryPackItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final CategoryPackItemViewHolder holder, int position) {
        // Positions are written into view ids here, so click handlers look up the right item even
        // after the row is recycled.
        holder.mView.setId(position);
        holder.mOverlay.setId(position);
        holder.addButton.setId(position);
        final TestRootItem rootItem = mCategoryList.get(position);




        // A fresh grid adapter per bind shows this pack's stickers; the field only keeps the most
        // recent one.
        mWAAppAdapter = new WASPGridAdapter(holder.mView.getContext(), rootItem);
        holder.mPackGridRV.setAdapter(mWAAppAdapter);


        holder.errorTxt.setVisibility(View.GONE);

        // Packs under three stickers show the error text, the same minimum the add callback
        // enforces.
        if(rootItem.size()<3){

            holder.errorTxt.setVisibility(View.VISIBLE);
        }


        holder.setAddButtonAppearance(rootItem);

        // Title is the upper-cased name plus count, e.g. "CATS ( 12 Stickers )".
        holder.infoTxt.setText(rootItem.displayname.toUpperCase()+" ( "+rootItem.size()+" Stickers )");

        // A display name of "0" is relabelled "Storage", keeping the count.
        if(rootItem.displayname.equalsIgnoreCase("0")){


            holder.infoTxt.setText("Storage"+" ( "+rootItem.size()+" Stickers )");

        }


    }




    @Override
    public int getItemCount() {
        // Size of the current list; it changes only through update.
        return mCategoryList.size();
    }
}
