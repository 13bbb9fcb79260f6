/*
 * Binds one category's apps as icons in a RecyclerView grid. Three special app names get local
 * drawables, and every other item loads from Firebase Storage through Glide while a per-cell
 * spinner runs. The host swaps lists through update, which also records the category index in a
 * static field. Each row's click handler reads that field and reports the category together with
 * the row's current adapter position to the OnAppClickListener.
 */
package com.jalrorex.newux;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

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

public class AppGridAdapter extends RecyclerView.Adapter<AppGridAdapter.ViewHolder>{
	private ArrayList<StickoAppItem> mAppList;
	Context mContext;
	StorageReference storageRef = FirebaseStorage.getInstance().getReference();
	/**
	 * Static, so it is shared by all adapter instances: the latest update call wins, and the value
	 * stays 0 until then.
	 */
	static int mCatIndex;
	OnAppClickListener mClickListener;



	public StickoAppItem getValueAt(int position) {
		return mAppList.get(position);
	}


	public AppGridAdapter(Context context, ArrayList<StickoAppItem> appList, OnAppClickListener listener) {
		mClickListener = listener;
		mAppList = appList;
		mContext = context;
	}

	/**
	 * Replaces the list reference without copying it and redraws every row.
	 */
	public void update(int catIndex,ArrayList<StickoAppItem> appList) {
		mCatIndex = catIndex;
		mAppList = appList;
		notifyDataSetChanged();
	}


	@Override
	public AppGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(mContext).inflate(R.layout.app_list_item, parent, false);
		// Return a new holder instance
		return new AppGridAdapter.ViewHolder(view, mClickListener);
	}



	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {

		StickoAppItem appItem = mAppList.get(position);
		// Clears any pending load for a recycled view so that an earlier item's image cannot land
		// in this cell.
		GlideApp.with(BaseApplication.getContext()).clear(holder.mCatImage);
		// The spinner shows only while a remote load runs; both listener callbacks hide it.
		holder.progressBar.setVisibility(View.INVISIBLE);
		if (appItem.appName.equals("native_emoji")) {
			holder.mCatImage.setImageResource(R.drawable.ic_emoji);
		} else if (appItem.appName.equals("web")){
			holder.mCatImage.setImageResource(R.drawable.ic_browser);
		} else if (appItem.appName.equals("gallery" )){
			holder.mCatImage.setImageResource(R.drawable.ic_gallery);
		} else {
			// mImagePath is resolved as a path relative to the storage root.
			StorageReference storageRef = this.storageRef.child(appItem.mImagePath);
			holder.progressBar.setVisibility(View.VISIBLE);

			GlideApp.with(BaseApplication.getContext())
					.load(storageRef).listener(new RequestListener<Drawable>() {
				@Override
				public boolean onLoadFailed(@Nullable GlideException e,
											Object model, Target<Drawable> target,
											boolean isFirstResource) {
					holder.progressBar.setVisibility(View.GONE);
					// Returning false lets Glide still apply its default handling to the target.
					return false;
				}

				@Override
				public boolean onResourceReady(Drawable resource, Object model,
											   Target<Drawable> target, DataSource dataSource,
											   boolean isFirstResource) {
					holder.progressBar.setVisibility(View.GONE);


					return false;
				}
			})
					.into(holder.mCatImage);
		}

		// Keep track of stuff
		holder.mCategoryListItem = appItem;
		// The row view's id is set to its adapter position.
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
		public StickoAppItem mCategoryListItem;
		public String mBoundString;

		/**
		 * getAdapterPosition is read at click time, so it reflects the row's current position; it
		 * can be NO_POSITION (-1) while the item is being removed.
		 */
		public ViewHolder(final View itemView, final OnAppClickListener clickListner) {
			super(itemView);
			mView = itemView;
			mCatImage = (ImageView) itemView.findViewById(R.id.m_image);
			progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
			progressBar.setVisibility(View.INVISIBLE);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (clickListner != null) {
						// Reads the static mCatIndex at click time, not when the holder was
						// created.
						clickListner.onAppClick(mCatIndex, getAdapterPosition());
					}
				}
			});
		}

	}
}
