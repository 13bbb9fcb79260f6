/*
 * Lists sticker packs, one row per TestRootItem. Each row holds a nested 5-column grid backed by a
 * fresh WAGridAdapter, a label with the pack name and sticker count, a warning for small packs,
 * and an add button whose icon follows the whitelist flag. Binding stores the row position as the
 * view id of the row, overlay and add button, and the click handlers read it back to pick the pack
 * from mCategoryList. Tapping the overlay opens one of two detail screens, chosen by isDelete. The
 * add button sets the content provider's animated flag and then calls the listener.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.sapp.StickerContentProvider;
import com.zalbeza.main.R;
import com.vm.pojo.TestRootItem;

import java.util.ArrayList;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryPackItemViewHolder> {
    private final OnAddButtonClickedListener onAddButtonClickedListener;
    Context mContext;
    /**
     * Overwritten on each bind, so it holds only the grid adapter of the most recently bound row.
     */
    WAGridAdapter mWAAppAdapter;
    Boolean isDelete = false;
    private int maxNumberOfStickersInARow = 5;
    private ArrayList<TestRootItem> mCategoryList;

    public CategoryListAdapter(Context context, ArrayList<TestRootItem> categoryList, OnAddButtonClickedListener onAddButtonClickedListener, boolean isDelete) {
        this.onAddButtonClickedListener = onAddButtonClickedListener;
        mCategoryList = categoryList;
        this.mContext = context;
        this.isDelete = isDelete;
    }


    public TestRootItem getValueAt(int position) {
        return mCategoryList.get(position);
    }

    void setMaxNumberOfStickersInARow(int maxNumberOfStickersInARow) {
    }

    public void update(ArrayList<TestRootItem> mCategoryList){
        // Replaces the list reference and rebinds every row, which also refreshes the position ids
        // the click handlers read.
        this.mCategoryList = mCategoryList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CategoryPackItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.wa_category_list_item, parent, false);
        return new CategoryPackItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryPackItemViewHolder holder, int position) {

        // Click listeners are attached once per holder, so the current position is stored as the
        // view id on every bind and read back in the handlers; a recycled holder gets its new
        // position here.
        holder.mView.setId(position);
        holder.mOverlay.setId(position);
        holder.addButton.setId(position);

        TestRootItem categoryListItem = mCategoryList.get(position);
        mWAAppAdapter = new WAGridAdapter(holder.mView.getContext(), categoryListItem);
        holder.mPackGridRV.setAdapter(mWAAppAdapter);

        // Reset first because holders are recycled; otherwise a warning shown for a small pack
        // would remain on a later, larger one. A pack of 2 stickers shows it, one of 3 does not.
        holder.errorTxt.setVisibility(View.GONE);

        if (categoryListItem.size() < 3) {
            holder.errorTxt.setVisibility(View.VISIBLE);
        }

        holder.setAddButtonAppearance(categoryListItem);
        // A pack named "cats" with 4 stickers reads "CATS ( 4 Stickers )"; a display name of "0"
        // is relabelled as Storage just below.
        holder.infoTxt.setText(categoryListItem.displayname.toUpperCase() + " ( " + categoryListItem.size() + " Stickers )");

        if (categoryListItem.displayname.equalsIgnoreCase("0")) {
            holder.infoTxt.setText("Storage" + " ( " + categoryListItem.size() + " Stickers )");
        }

    }

    @Override
    public int getItemCount() {
        return mCategoryList.size();
    }

    public interface OnAddButtonClickedListener {
        void onAddButtonClicked(TestRootItem categoryListItem);
    }

    public class CategoryPackItemViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final RecyclerView mPackGridRV;
        public final FrameLayout mOverlay;
        public final ImageView addButton;
        public final TextView infoTxt;
        public final TextView errorTxt;
        public TestRootItem mCategoryListItem;

        public CategoryPackItemViewHolder(View view) {
            super(view);
            mView = view;
            infoTxt = view.findViewById(R.id.info_txt);
            errorTxt = view.findViewById(R.id.error_txt);
            addButton = view.findViewById(R.id.add_button_on_list);
            mPackGridRV = view.findViewById(R.id.sticker_packs_grid);
            mPackGridRV.setLayoutManager(new GridLayoutManager(mPackGridRV.getContext(), 5));

            mOverlay = view.findViewById(R.id.overlay);

            mOverlay.setOnClickListener(v -> {
                int position = v.getId();

                // isDelete decides which details screen opens. Both screens receive the same flag
                // and pack extras, so the pack object must be Serializable.
                if (isDelete) {
                    Intent intent = new Intent();
                    intent.setClass(v.getContext(), MSMYDetailsActivity.class);
                    intent.putExtra("show_delete_button", isDelete);
                    intent.putExtra("pack", mCategoryList.get(position));
                    v.getContext().startActivity(intent);
                } else {
                    Intent intent1 = new Intent();
                    intent1.setClass(v.getContext(), MSDetailsActivity.class);
                    intent1.putExtra("show_delete_button", isDelete);
                    intent1.putExtra("pack", mCategoryList.get(position));
                    v.getContext().startActivity(intent1);
                }
            });

            addButton.setOnClickListener(v -> {
                int position = v.getId();

                TestRootItem pack = mCategoryList.get(position);
                // The provider's animated flag comes from this pack's files and is set before the
                // listener runs, so it already matches this pack when the listener is called.
                StickerContentProvider.setAnimated(WAUtil.getInstance().isAnimatedStickerExist(pack.file));

                onAddButtonClickedListener.onAddButtonClicked(mCategoryList.get(position));
            });
        }

        public void setAddButtonAppearance(TestRootItem categoryListItem) {
            if (categoryListItem.isWhiteListed) {
                addButton.setImageResource(R.drawable.sticker_3rdparty_added);
            } else {
                addButton.setImageResource(R.drawable.sticker_3rdparty_add);
            }
        }
    }
}
