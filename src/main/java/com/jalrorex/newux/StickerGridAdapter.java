/*
 * Binds one StickoAppItem's stickers to a RecyclerView; the number of cells is the item's count.
 * onBindViewHolder builds each sticker path as mStickerURL plus index plus ".png". Types 0 and 1
 * load that path from Firebase Storage through Glide. Type 2 draws a prepared ESViewDataNew into
 * an ESViewNew. The ViewHolder turns a tap into a StickerClickListener call and handles sharing
 * through its ShareView.
 */
package com.jalrorex.newux;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.FileProvider;

import com.jalrorex.s.StickoFragment;
import com.jalrorex.ui.BaseApplication;
import com.jalrorex.ui.custom.ShareView;
import com.jalrorex.utils.IShare;
import com.jalrorex.utils.Utils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.lannolix.pojo.StickoAppItem;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

public class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.ViewHolder> {


	private LruCache<Integer, Bitmap> mChache = null;
	private ArrayList<String> mSMSList = null;
	int smsCount;


	public static final int STICKER_MAIN = 0;
	public static final int STICKER_COVERFLOW = 1;
	public static Bitmap selecetdBmp;
	public static String filepath;

	StickoAppItem mAppItem;
	public static String selected;
	public static String selectedTittle;
	/**
	 * Holds one entry per sticker, created in the constructor, so for type 2 a list index matches
	 * the adapter position used in onBindViewHolder.
	 */
	public ArrayList<ESViewDataNew> mEmojiList = new ArrayList<ESViewDataNew>();

	private int lastPosition = -1;


	Context mContext;

	/**
	 * Storage root; onBindViewHolder resolves each sticker path against it.
	 */
	StorageReference storageRef = FirebaseStorage.getInstance().getReference();
	StickerClickListener mClickListener;

	private int mStickerType = STICKER_MAIN;

	public StickerGridAdapter(Context context, final StickoAppItem appItem, StickerClickListener clickListener)
	{
		mContext = context;
		mAppItem = appItem;
		mClickListener = clickListener;

		// With a count of 0, the list stays empty and getItemCount returns 0.
		for(int i=0;i<mAppItem.count;i++) {
			mEmojiList.add(new ESViewDataNew(mAppItem));
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = null;
		// The layout depends on the item's type, not on viewType. Types 0 and 2 share one layout,
		// and every other type, 1 included, uses the poem layout.
		int type = mAppItem.type;
		if(type == 0 || type == 2){
			view = LayoutInflater.from(mContext).inflate(R.layout.duggu_s_item_new, parent, false);
		}else{
			view = LayoutInflater.from(mContext).inflate(R.layout.duggu_s_item_poem, parent, false);
		}

		return new ViewHolder(view, mContext, mClickListener, mAppItem);
	}



	public static class ViewHolder extends RecyclerView.ViewHolder implements IShare{

		public final ImageView mStickerImage;
		public final ESViewNew mEmojiStickerView;
		String mAppName = "";
		public String mBoundString, stickerUrl, signatureKey;
		public final View mView;

		StickoAppItem mAppItem;

		public Context mContext;

		ProgressBar progressBar;
		ShareView mShareView;
		ESViewDataNew esViewData;

		public ViewHolder(final View view, Context context, final StickerClickListener mClickListner, StickoAppItem appItem) {
			super(view);

			mView = view;
			mContext = context;
			mAppItem = appItem;
			mAppName = appItem.appName;

			mStickerImage = (ImageView) view.findViewById(R.id.m_image);

			mEmojiStickerView = (ESViewNew) view.findViewById(R.id.img_sticker);
			progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

			mShareView = (ShareView) view.findViewById(R.id.share_view);
			// Only attaches the share listener when the inflated layout contains a share_view.
			if(mShareView!=null)
				mShareView.setShareListner(this, ShareView.SHARE_TYPE_IMAGE);


			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {



					// Taps on type 1 cells and on "native_emoji" items are ignored.
					int type = mAppItem.type;
					if(type == 1)
						return;

					if(mAppName.equals("native_emoji"))
						return;

					// Snapshots the whole cell from the drawing cache. The copy is a separate
					// mutable bitmap, so it does not depend on the view's cache.
					view.setDrawingCacheEnabled(true);
					view.buildDrawingCache();
					Bitmap bitmap = view.getDrawingCache();

					Bitmap mExportedBitmap = bitmap.copy(bitmap.getConfig(), true);
					if(mClickListner!=null){

						// A StickoFragment gets the bitmap. Other listeners get the URL for type 0
						// and esViewData otherwise; esViewData is set only for type 2 in
						// onBindViewHolder.
						if(mClickListner instanceof StickoFragment) {

							mClickListner.onStickerClick(mExportedBitmap);
						}else {

							if(type == 0)
								mClickListner.onStickerClick(stickerUrl, signatureKey, mAppItem);
							else
								mClickListner.onStickerClick(esViewData);

						}
					}
				}
			});
		}

		/**
		 * Shares only when the image is a BitmapDrawable; any other drawable, such as a GIF,
		 * shares nothing. The bitmap is written as a full-quality PNG and sent to the given
		 * package.
		 */
		@Override
		public void shareSticker(String packageName) {

			Random r = new Random();
			Bitmap b = Bitmap.createBitmap(mStickerImage.getWidth(),mStickerImage.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			Drawable d = mStickerImage.getDrawable();
			if (d instanceof BitmapDrawable) {
				BitmapDrawable bDrawable = (BitmapDrawable) d;
				Bitmap bitmap = bDrawable.getBitmap();

				try {


					// A fixed name means each share overwrites the previous file.
					File file = new File(mContext.getFilesDir(), "images/temp.png");
					file.getParentFile().mkdirs();
					if (file.exists()) {
						file.delete();
					}
					file.createNewFile();
					FileOutputStream ostream = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
					ostream.flush();
					ostream.close();


					String packageName2 = Utils.getInstance(mContext).getCurrentPackageName();

					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					intent.setType("image/*");
					intent.setPackage(packageName);
					// The authority must match the FileProvider declared in the manifest, and its
					// paths must cover files/images. The grant flag below lets the receiving app
					// read the URI.
					intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, "com.zalbeza.main.imagePicker.provider", file));
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					boolean showShowADs = Utils.getInstance(mContext).showShowADs(mContext);
					// When ads are enabled, a fixed text is attached next to the image.
					if (showShowADs) {
						int i1 = r.nextInt(3);

						String t = "";
						t = "ZalbeZa.com";


						intent.putExtra(Intent.EXTRA_TEXT, t);
					}
					mContext.startActivity(intent);

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, "Unable to share sticker", Toast.LENGTH_SHORT).show();
				}
			}

		}

		@Override
		public void shareSticker(GifDrawable drawable, String packageName) {


		}

	}



	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {


		int loadStickerCount = position;

		int type = mAppItem.type;
		// type 1 lists its stickers in reverse order
		if(type == 1){
			// With a count of 5, position 0 loads index 4 and position 4 loads index 0.
			loadStickerCount = mAppItem.count - (position+1);
		}

		holder.mStickerImage.setVisibility(View.VISIBLE);
		holder.progressBar.setVisibility(View.VISIBLE);

		// For example, a mStickerURL of "stickers/" and index 3 give "stickers/3.png".
		String url = mAppItem.mStickerURL + loadStickerCount + ".png";
		holder.stickerUrl = url;
		// The item's date is the Glide signature for every cell of this item, so a new date
		// invalidates all of them at once.
		holder.signatureKey = mAppItem.date;


		// Type 2 is drawn locally, so the progress bar is hidden at once, and the holder keeps the
		// data for its click handler.
		if(type == 2){
			ESViewDataNew newData = mEmojiList.get(position);
			holder.progressBar.setVisibility(View.GONE);
			newData.signatureKey = holder.signatureKey;
			holder.mEmojiStickerView.setImageData(newData);
			holder.esViewData = newData;

		}else {


			StorageReference storageRef = this.storageRef.child(url);

			storageRef.getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
				@Override
				public void onSuccess(StorageMetadata storageMetadata) {

				}
			}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception exception) {

				}
			});

			// DiskCacheStrategy.DATA caches the downloaded source bytes, so rebinding a cell
			// reuses them until the signature changes.
			GlideApp.with(BaseApplication.getContext())
					.load(storageRef)
					.signature(new ObjectKey(holder.signatureKey))
					.diskCacheStrategy(DiskCacheStrategy.DATA)
					.listener(new RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							holder.progressBar.setVisibility(View.GONE);
							// Returning false lets Glide handle the failure.
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							// Both callbacks hide the spinner and return false, so Glide still
							// places the resource or error on the ImageView.
							holder.progressBar.setVisibility(View.GONE);
							return false;
						}
					})
					.into(holder.mStickerImage);
		}

	}

	@Override
	public int getItemCount() {
		// For type 2 this must equal mEmojiList's size, since onBindViewHolder indexes that list
		// by position.
		return mAppItem.count;
	}



}
