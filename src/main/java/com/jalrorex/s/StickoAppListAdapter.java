/*
 * Shows a grid of sticker apps: each cell shows either a built-in drawable or an image that Glide
 * loads from Firebase Storage, with a spinner while the load runs. The adapter reads the caller's
 * list directly. It hands catIndex and the listener to every ViewHolder it creates. A click on a
 * cell reports that category index and the cell's current adapter position to the listener. Three
 * fixed app names get bundled icons, and any other name is treated as a storage path to load.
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
import com.jalrorex.newux.StickerClickListener;
import com.jalrorex.ui.BaseApplication;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lannolix.pojo.StickoAppItem;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;

import java.util.ArrayList;

public class StickoAppListAdapter extends RecyclerView.Adapter<StickoAppListAdapter.ViewHolder> {
    /**
     * This is the caller's list itself, not a copy, so getItemCount, getValueAt and binding all
     * see the caller's later changes; the caller must notify the adapter of them.
     */
    private ArrayList<StickoAppItem> mAppList;

    Context mContext;
    StickerClickListener mClickListener;
    int catIndex;

    /**
     * The storage root; each item's mImagePath is resolved as a child path from the bucket root.
     */
    StorageReference storageRef = FirebaseStorage.getInstance().getReference();

    public StickoAppItem getValueAt(int position) {
        return mAppList.get(position);
    }

    public StickoAppListAdapter(Context context, ArrayList<StickoAppItem> album, int catIndex, StickerClickListener listener) {
        this.mClickListener = listener;
        this.catIndex = catIndex;
        this.mAppList = album;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View v = inflater.inflate(R.layout.sticko_app_list_item, parent, false);
        // Each holder keeps catIndex and the listener, so its click handler reports a click
        // without asking the adapter.
        ViewHolder viewHolder = new ViewHolder(v, catIndex, mClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        StickoAppItem appItem = mAppList.get(position);

        // A recycled holder may still have a Glide request running for an earlier item; clearing
        // it first stops that load from finishing later over the icon or image bound now.
        GlideApp.with(BaseApplication.getContext()).clear(holder.mCatImage);
        // Resets a spinner that a recycled holder may still show from its previous item.
        holder.progressBar.setVisibility(View.INVISIBLE);
        // appName must be non-null, since equals is called on it; only these three names skip the
        // network load.
        if (appItem.appName.equals("native_emoji")) {
            holder.mCatImage.setImageResource(R.drawable.ic_emoji);
        } else if (appItem.appName.equals("web")) {
            holder.mCatImage.setImageResource(R.drawable.ic_browser);
        } else if (appItem.appName.equals("gallery")) {
            holder.mCatImage.setImageResource(R.drawable.ic_gallery);
        } else {
            // mImagePath must be a valid child path, because it is passed straight to child().
            StorageReference imageRef = storageRef.child(appItem.mImagePath);

            // The spinner is hidden when the load succeeds or fails.
            holder.progressBar.setVisibility(View.VISIBLE);
            GlideApp.with(BaseApplication.getContext())
                    .load(imageRef)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            // Returning false lets Glide go on with its default handling of the
                            // failure, such as any error drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            // Returning false lets Glide put the drawable into mCatImage itself.
                            return false;
                        }
                    })
                    .into(holder.mCatImage);

        }

        // Records which item this holder now shows, replacing the item from its previous binding.
        holder.mCategoryListItem = appItem;
        // The id is the position at bind time and goes stale if items move; the click handler uses
        // getAdapterPosition instead.
        holder.mView.setId(position);
    }

    @Override
    public int getItemCount() {
        return mAppList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView mCatImage;
        public String mBoundString;
        public final View mView;
        public StickoAppItem mCategoryListItem;
        public final ProgressBar progressBar;

        private int mCatIndex;

        public ViewHolder(View view, int catIndex, final StickerClickListener listner) {
            super(view);
            mView = view;
            mCatIndex = catIndex;
            mCatImage = (ImageView) view.findViewById(R.id.m_image);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            // The spinner starts hidden until onBindViewHolder starts a remote load.
            progressBar.setVisibility(View.INVISIBLE);

            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the position at click time; it is
                    // RecyclerView.NO_POSITION (-1) while the item is being removed or its layout
                    // is still pending.
                    if (listner != null)
                        listner.onStickerClick(v, mCatIndex, getAdapterPosition());
                }
            });
        }
    }
}
