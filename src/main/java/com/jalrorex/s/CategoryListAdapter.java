/*
 * Binds CategoryListItem entries to RecyclerView tiles, one image per row. Titles "native_emoji",
 * "web" and "gallery" get bundled drawables. Any other title loads its banner from Firebase
 * Storage via Glide, with no progress indicator. A row click calls the listener with the view and
 * the row's adapter position, with no category index.
 */
package com.jalrorex.s;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.newux.GlideApp;
import com.jalrorex.ui.BaseApplication;
import com.jalrorex.utils.OnStickerClickListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;

import java.util.ArrayList;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.ViewHolder> {
    private ArrayList<CategoryListItem> mCategoryList;
    Context mContext;
    Activity mContext1;
    OnStickerClickListener mClickListener;
    /**
     * Root storage reference; each item's imagePath is resolved as a child of it during binding.
     */
    StorageReference storageRef = FirebaseStorage.getInstance().getReference();

    public CategoryListItem getValueAt(int position) {
        return mCategoryList.get(position);
    }


    public CategoryListAdapter(Context context, ArrayList<CategoryListItem> categoryList, OnStickerClickListener clickListner) {
        this.mClickListener = clickListner;
        mCategoryList = categoryList;
        mContext = context;
    }


    @Override
    public CategoryListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.category_list_item, parent, false);
        return new CategoryListAdapter.ViewHolder(view, mClickListener);
    }

    @Override
    public void onBindViewHolder(final CategoryListAdapter.ViewHolder holder, int position) {
        final CategoryListItem item = mCategoryList.get(position);
        // Cancels any Glide request still targeting this recycled ImageView so an old remote image
        // cannot replace the icon chosen below.
        GlideApp.with(BaseApplication.getContext()).clear(holder.mCatImage);

        // The reserved names are matched against the title here, not against a separate id field.
        if (item.mTitle.equals("native_emoji")) {
            holder.mCatImage.setImageResource(R.drawable.ic_emoji);
        } else if (item.mTitle.equals("web")) {
            holder.mCatImage.setImageResource(R.drawable.ic_browser);
        } else if (item.mTitle.equals("gallery")) {
            holder.mCatImage.setImageResource(R.drawable.ic_gallery);
        } else {
            // imagePath already ends in "ic_banner.webp", appended by CategoryListItem, so every
            // remote tile loads that file from its folder.
            StorageReference imageRef = storageRef.child(item.imagePath);
            GlideApp.with(BaseApplication.getContext())
                    .load(imageRef).into(holder.mCatImage);
        }
        holder.mCategoryListItem = item;
        // The id records the bind-time position and goes stale if items shift without a rebind.
        holder.mView.setId(position);
    }

    @Override
    public int getItemCount() {
        return mCategoryList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mCatImage;
        public CategoryListItem mCategoryListItem;
        public String mBoundString;

        public ViewHolder(View view, final OnStickerClickListener listner) {
            super(view);
            mView = view;

            mCatImage = (ImageView) view.findViewById(R.id.m_image);

            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listner != null) {
                        // Uses the two-argument listener call; during a pending removal the
                        // position may be NO_POSITION (-1).
                        listner.onStickerClick(v, getAdapterPosition());
                    }
                }
            });


        }

    }
}
