/*
 * Adapter that shows the children in an SPItem's splist as grid tiles, each loading a banner image
 * from Firebase Storage while a progress bar is visible. onBindViewHolder stores the adapter
 * position as the tile view's id, and the click handler reads it back to find the child. A click
 * hands that child over through the FirebaseUtil singleton and opens one of two screens, depending
 * on whether the child has its own reference list.
 */
package com.testing.unittesting.v;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.sp.SPBottomNavActivity;
import com.jalrorex.ui.sp.SPStickerActivity;
import com.jalrorex.utils.FirebaseUtil;
import com.jalrorex.utils.FormatUtil;
import com.lannolix.pojo.SPItem;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;
import com.vm.WAUtil;

public class RVRender extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public SPItem mSPItem;
    /**
     * Storage root built once per adapter; each tile resolves its banner path as a child of it.
     */
    StorageReference storageRef =  FirebaseStorage.getInstance().getReference();
    Context mContext;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView mCatImage;
        public final View mView;
        public final ProgressBar progressBar;

        public ViewHolder(View view) {
            super(view);
            this.mView = view;
            mCatImage = (ImageView) view.findViewById(R.id.m_image);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            // Hidden until bind starts an image load.
            progressBar.setVisibility(View.INVISIBLE);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The view id holds the position set in onBindViewHolder, so this returns the
                    // child that was last bound to this tile.
                    SPItem spItem = getValueAt(v.getId());
                    // A child with a null or empty list is a leaf and opens the sticker screen;
                    // otherwise the bottom-nav screen. Both pass the item through FirebaseUtil
                    // instead of intent extras.
                    if(FormatUtil.isNullOrEmpty(spItem.list)) {
                        Intent newIntent = new Intent();
                        FirebaseUtil.getInstance().setSpItem(spItem);
                        newIntent.setClass(v.getContext(), SPStickerActivity.class);
                        v.getContext().startActivity(newIntent);
                    }else{
                        Intent newIntent = new Intent();
                        FirebaseUtil.getInstance().setSpItem(spItem);
                        newIntent.setClass(v.getContext(), SPBottomNavActivity.class);
                        v.getContext().startActivity(newIntent);
                    }
                }
            });
        }

        public void bind(final SPItem mSPItem) {
            String string = WAUtil.getInstance().encryptedBannerPath0(mSPItem, mContext);
            StorageReference urlRef = storageRef.child(string);
            progressBar.setVisibility(View.VISIBLE);
            // The progress bar is passed to loadImage together with the image view.
            FirebaseUtil.getInstance().loadImage(urlRef, mCatImage, progressBar);
        }
    }

    /**
     * Requires update to have been called first, and i must be inside splist's bounds.
     */
    public SPItem getValueAt(int i) {
        return  mSPItem.splist.get(i);
    }

    public RVRender(Context context) {
        mContext = context;
    }

    public void update(SPItem spItem, Context context) {
        mSPItem = spItem;
        // Redraws every row, since the whole item is replaced.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.sp_grid_item, parent, false);
        return new ViewHolder(view);
        }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        final ViewHolder mViewHolder = (ViewHolder) holder;
        mViewHolder.bind(getValueAt(i));
        // Overwrites the layout's view id with the position that the click handler depends on.
        mViewHolder.mView.setId(i);
    }

    @Override
    public int getItemCount() {
        // No rows until update supplies an item.
        if(mSPItem == null) return 0;
        int size = mSPItem.splist.size();
        System.out.println("szie is " + size);
        return size;
    }


    public int getPixel(Context context, int dp) {
        // Converts dp to pixels rounding half up, for example 5 dp at density 1.5 gives 7.5 + 0.5
        // = 8.0, which becomes 8.
        return (int) (((float) dp) * (context.getResources().getDisplayMetrics().density) + 0.5f);
    }
}
