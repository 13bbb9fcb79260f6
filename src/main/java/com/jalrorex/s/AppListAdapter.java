/*
 * Binds a list of OAppItem entries to RecyclerView rows, each showing one icon. Three reserved
 * names ("native_emoji", "web", "gallery") get bundled drawables. Every other item is loaded from
 * Firebase Storage through Glide, with a progress bar shown while the load runs. Clicks are
 * forwarded to the listener with the category index given at construction plus the row's adapter
 * position. The list passed to the constructor is kept by reference, so the caller's later changes
 * to it show up in getItemCount and binding.
 */
package com.jalrorex.s;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.newux.GlideApp;
import com.jalrorex.ui.BaseApplication;
import com.jalrorex.utils.OnStickerClickListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    private ArrayList<OAppItem> mAppList;
    Context mContext;
    OnStickerClickListener mClickListener;
    /**
     * Root reference fetched once per adapter; onBindViewHolder resolves each item's image path as
     * a child of it.
     */
    StorageReference storageRef = FirebaseStorage.getInstance().getReference();

    /**
     * Reads straight from the backing list, so a position outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public OAppItem getValueAt(int position) {
        return mAppList.get(position);
    }

    /**
     * One value shared by every row: each ViewHolder copies it, so all clicks from this adapter
     * report the same category index.
     */
    int catIndex;

    public AppListAdapter(Context context, ArrayList<OAppItem> appList, int catIndex, OnStickerClickListener clickListner) {
        this.mClickListener = clickListner;
        this.catIndex = catIndex;
        mAppList = appList;
        mContext = context;
    }

    /**
     * Stops at the first entry named "gallery", which also avoids the index shift that removing
     * inside a running loop would cause; later duplicates stay in the list.
     */
    private void removeGallery(ArrayList<OAppItem> mAppList) {
        for (int i = 0; i < mAppList.size(); i++) {
            if (mAppList.get(i).mAppName.equals("gallery")) {
                mAppList.remove(i);
                break;
            }
        }
    }

    /**
     * Same rule as removeGallery: only the first "zalbeza_pro" entry is removed.
     */
    private void removePro(ArrayList<OAppItem> mAppList) {
        for (int i = 0; i < mAppList.size(); i++) {
            if (mAppList.get(i).mAppName.equals("zalbeza_pro")) {
                mAppList.remove(i);
                break;
            }
        }
    }


    @Override
    public AppListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.app_list_item, parent, false);
        return new AppListAdapter.ViewHolder(view, catIndex, mClickListener);
    }

    @Override
    public void onBindViewHolder(final AppListAdapter.ViewHolder holder, int position) {
        final OAppItem item = mAppList.get(position);

        // Holders are recycled, so any pending remote load for the previous item is cancelled
        // first; otherwise a late result could overwrite a bundled icon set below.
        GlideApp.with(BaseApplication.getContext()).clear(holder.mCatImage);
        // Reset on every bind because a recycled holder may still show a bar left VISIBLE by an
        // earlier remote load.
        holder.progressBar.setVisibility(View.INVISIBLE);
        if (item.mAppName.equals("native_emoji")) {
            holder.mCatImage.setImageResource(R.drawable.ic_emoji);
        } else if (item.mAppName.equals("web")) {
            holder.mCatImage.setImageResource(R.drawable.ic_browser);
        } else if (item.mAppName.equals("gallery")) {
            holder.mCatImage.setImageResource(R.drawable.ic_gallery);
        } else {
            // The item's path is taken relative to the storage root, e.g. "apps/x.webp" resolves
            // to that object in the default bucket.
            StorageReference imageRef = storageRef.child(item.mImagePath);
            // The bar is shown only for remote loads and hidden when the load ends.
            holder.progressBar.setVisibility(View.VISIBLE);
            GlideApp.with(BaseApplication.getContext())
                    .load(imageRef)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            // Returning false lets Glide carry on with its default handling, so
                            // the listener only hides the bar.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(holder.mCatImage);
        }
        holder.mCategoryListItem = item;
        // The row view's id is the position at bind time; it is not updated when items move
        // without a rebind.
        holder.mView.setId(position);
    }

    @Override
    public int getItemCount() {
        return mAppList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mCatImage;
        public final ProgressBar progressBar;
        public OAppItem mCategoryListItem;
        public String mBoundString;
        private int mCatIndex;

        public ViewHolder(View view, final int catIndex, final OnStickerClickListener listner) {
            super(view);
            mView = view;
            mCatIndex = catIndex;
            mCatImage = (ImageView) view.findViewById(R.id.m_image);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.INVISIBLE);
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listner != null) {
                        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a
                        // removal is pending, and that value is passed on unchecked.
                        listner.onStickerClick(v, mCatIndex, getAdapterPosition());
                    }
                }
            });
        }

    }
}
