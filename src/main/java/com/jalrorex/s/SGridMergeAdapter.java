/*
 * Feeds a RecyclerView grid of stickers whose images are fetched from Firebase Storage through
 * Glide, each cell sized to half the screen width and half the height left after the action bar
 * and bottom controls. The constructor computes those cell sizes once, and onCreateViewHolder
 * passes them into every ViewHolder, which fixes its own layout size and inner margin.
 * onBindViewHolder maps the adapter position onto a sticker index, builds the storage path from
 * mAppItem.mStickerURL and starts loadImage. A background thread then picks a random file from
 * mFileImageList and posts its bytes to the UI thread for the overlay image. A tap captures the
 * cell's rendering as a Bitmap for the click listener, and the share view writes the sticker to a
 * private file and sends it through a FileProvider URI.
 */
package com.jalrorex.s;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.FileProvider;

import com.jalrorex.newux.GlideApp;
import com.jalrorex.ui.BaseApplication;
import com.jalrorex.ui.custom.ESView;
import com.jalrorex.ui.custom.ESViewData;
import com.jalrorex.ui.custom.ShareView;
import com.jalrorex.ui.custom.TextAlign;
import com.jalrorex.utils.IShare;
import com.jalrorex.utils.OnStickerClickListener;
import com.jalrorex.utils.Utils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

public class SGridMergeAdapter extends RecyclerView.Adapter<SGridMergeAdapter.ViewHolder> {
	public static final int STICKER_MAIN = 0;
    public static final int STICKER_COVERFLOW = 1;
    /**
     * Static so the static nested ViewHolder can log through it; it is assigned in the adapter
     * constructor, so it only holds a value once an adapter has been built.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    
    
    private int lastPosition = -1;
    private ArrayList<String> mSMSList;
    private LruCache<Integer,Bitmap> mChache;
    /**
     * Source of the random overlay images; getItemCount sizes the grid from it and getRandomImage
     * picks from it.
     */
    private File [] mFileImageList;
    private int mStickerType = STICKER_MAIN;
    
    
    public static Bitmap selecetdBmp;
    public static String selected;
    public static String selectedTittle;
    
    public static String filepath;
    
    Context mContext;
	/**
	 * One grid cell whose size and inner margin come from the adapter's computed values; it
	 * implements IShare so the cell's ShareView can call back into shareSticker.
	 */
	public static class ViewHolder extends  RecyclerView.ViewHolder implements IShare {
	    
	   
		public String mBoundString;
		public String stickerUrl;
		public String signatureKey;
		final public View mView;
		final public ImageView mTextImage;
		
		public Context mContext;
		final public ImageView mStickerImage;
		
		final public ESView mEmojiStickerView;
		String mAppName="";
		ShareView mShareView;
		ProgressBar progressBar;
		int stWidth;
		int stHeight;
		int stMargin;
	    
	    /**
	     * Draws bmp2 at the top-left over a copy of bmp1; the result takes bmp1's size and config,
	     * so any part of bmp2 beyond those bounds is clipped.
	     */
	    public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
	        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
	        Canvas canvas = new Canvas(bmOverlay);
	        canvas.drawBitmap(bmp1, new Matrix(), null);
	        canvas.drawBitmap(bmp2, 0, 0, null);
	        return bmOverlay;
	    }

	    
		public ViewHolder(final View view,  Context context, final OnStickerClickListener mClickListner,final String appname,int width,int height,int margin) {
			super(view);
			stWidth = width;
			stHeight = height;
			stMargin = margin;
	    	mView = view;
	    	// Overriding the root layout params makes every cell exactly stWidth by stHeight,
	    	// whatever the inflated layout declares; inflating with the parent is what supplies
	    	// these params.
	    	mView.getLayoutParams().height = height;
	    	mView.getLayoutParams().width = width;
	    	mContext = context;
	    	// mAppName starts empty, so any non-empty appname is copied in; the click handler
	    	// later compares it against native_emoji.
	    	if(!mAppName.equalsIgnoreCase(appname)){
	    		mAppName = appname;
	    	}
			 mStickerImage = (ImageView) view.findViewById(R.id.m_image);
			 
			 mEmojiStickerView = (ESView)view.findViewById(R.id.img_sticker); 
				
			 // Matching the parent with the same margin on all four sides insets the sticker image
			 // by margin pixels inside the fixed-size cell.
			 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				 
				 params.setMargins(margin, margin, margin, margin);
				 mStickerImage.setLayoutParams(params);
			
			 mTextImage = (ImageView) view.findViewById(R.id.m_text_image);
			 progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
			 mShareView = (ShareView)view.findViewById(R.id.share_view);
			 // Only layouts that contain a share view register this holder as the share callback.
			 if(mShareView!=null){
				 mShareView.setShareListner(this, ShareView.SHARE_TYPE_IMAGE);
			 }
			 mView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					// Native emoji cells ignore taps, so no bitmap is captured and no listener or
					// analytics event fires.
					if(mAppName.equals("native_emoji")){
						return;
					}
					// The drawing cache holds the rendered cell, sticker plus overlay; copying
					// with mutable set to true yields a bitmap that stays valid after the view
					// rebuilds or frees its cache.
					arg0.setDrawingCacheEnabled(true);
					arg0.buildDrawingCache();
					
					Bitmap bitmap = arg0.getDrawingCache();
					bitmap = bitmap.copy(bitmap.getConfig(), true);
					
					if(mClickListner!=null){
						// StickoFragment listeners get the bitmap without an analytics event;
						// every other listener also triggers a readymade event carrying the app
						// name.
						if(mClickListner instanceof StickoFragment){
							mClickListner.onStickerClick(bitmap);
						}else{
					
						mClickListner.onStickerClick(bitmap);
						
						Bundle bundle = new Bundle();

				        bundle.putString("app_name", mAppName);

				        mFirebaseAnalytics.logEvent("readymade", bundle);
						}
					}
				}
				 
			 });
		}

		@Override
		public void shareSticker(String pkg) {
			Random rand = new Random();
			Bitmap bmp = Bitmap.createBitmap(mStickerImage.getWidth(), mStickerImage.getHeight(), Bitmap.Config.ARGB_8888);
			new Canvas(bmp);
			Drawable drawable = mStickerImage.getDrawable();
			// Only BitmapDrawable content is shared; any other drawable, such as a GIF, falls
			// through and nothing happens.
			if(drawable instanceof BitmapDrawable){
				Bitmap stickerBmp = ((BitmapDrawable)drawable).getBitmap();
				try {
					// Each share overwrites the same images/temp.png under the app's files
					// directory; the path must lie inside the FileProvider authority used below,
					// or getUriForFile throws and the catch shows the toast.
					File file = new File(mContext.getFilesDir(), "images/temp.png");
					file.getParentFile().mkdirs();
					if(file.exists()){
						file.delete();
					}
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);
					// PNG is lossless, so the quality value of 100 is ignored.
					stickerBmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
					Utils.getInstance(mContext).getCurrentPackageName();
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/*");
					// setPackage sends straight to the chosen app, and the read-URI grant lets
					// that app open the content URI.
					intent.setPackage(pkg);
					intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, "com.zalbeza.main.imagePicker.provider", file));
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					// With ads enabled, nextInt(3) yields 0, 1 or 2, so the text extra is added on
					// about one share in three.
					if(Utils.getInstance(mContext).showShowADs(mContext) && rand.nextInt(3)==1){
						intent.putExtra(Intent.EXTRA_TEXT, "app-site.example");
					}
					mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, "Unable to share sticker", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void shareSticker(GifDrawable drawable, String pkg) {
		}
	}
	
	private Random mRandom;
	 OAppItem mAppItem;
	 OnStickerClickListener mClickListener;
	FirebaseStorage fb = FirebaseStorage.getInstance("gs://my-custom-bucket");
	/**
	 * Root reference of the default bucket; loadImage resolves each sticker path as a child of it.
	 */
	StorageReference storageRef = FirebaseStorage.getInstance().getReference();
	StorageReference storageRefPoemFemale = FirebaseStorage.getInstance().getReference();
	
	/**
	 * Cell size and inner margin in pixels, computed once in the constructor and passed to every
	 * ViewHolder.
	 */
	int stickerWidth;
	int stickerHeight;
	int stickerLayoutMargin;
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		 	View view =null;
		 	// Image types 0 and 2 use the merge layout, any other type the poem layout; both must
		 	// contain m_image, m_text_image, img_sticker and progressBar, because onBindViewHolder
		 	// uses them directly.
		 	if(mAppItem.mImageType == 0 || mAppItem.mImageType == 2){
		 		view = LayoutInflater.from(mContext).inflate(R.layout.duggu_s_merge_item, parent, false);	
		 	}else{
		 		view = LayoutInflater.from(mContext).inflate(R.layout.duggu_s_item_poem, parent, false);
		 	}
		return new ViewHolder(view,mContext,mClickListener,mAppItem.mAppName,stickerWidth,stickerHeight,stickerLayoutMargin);
	}
	
	
	

	 /**
	  * Takes an Activity because onBindViewHolder casts mContext back to Activity to reach
	  * runOnUiThread.
	  */
	 public SGridMergeAdapter(Activity context, OAppItem appItem, OnStickerClickListener listner) {
		 	mContext = context;
		 	mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
		 	mAppItem = appItem;
			  mClickListener = listner;
			  int width = context.getResources().getDisplayMetrics().widthPixels;
			  int height= context.getResources().getDisplayMetrics().heightPixels;
			  int bottomHeight = (int)context.getResources().getDimension(R.dimen.bottom_control_height);
			  stickerLayoutMargin = (int)context.getResources().getDimension(R.dimen.sactivity_image_layout_margin);
			  // Reads the theme's actionBarSize; getDimension(0, 0) falls back to 0 when the theme
			  // does not define it, and recycle returns the TypedArray to the system.
			  TypedArray styledAttributes = mContext.getTheme().obtainStyledAttributes(
					    new int[] { android.R.attr.actionBarSize });
			int mActionBarSize = (int) styledAttributes.getDimension(0, 0);
			styledAttributes.recycle();
			// For a 1080 by 1920 screen with a 150 px bottom bar and a 168 px action bar, height
			// becomes 1602, giving cells of 540 by 801.
			height -=(bottomHeight+mActionBarSize);
			stickerWidth = width/2;
			stickerHeight = height/2;
			// The resource margin is halved, so a 16 px dimension becomes 8 px on each side of the
			// image.
			stickerLayoutMargin = stickerLayoutMargin/2;
			initFileImageList();
			  mRandom = new Random();
		}

	int smsCount;
	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		
		int count = 0;
		// Type 1 counts backwards: with mCount 5, positions 0 to 4 give 4, 3, 2, 1, 0 and position
		// 5 wraps to 4. Other types count forwards, so position 7 gives 2. mCount must be above
		// zero or the modulo throws.
		if(mAppItem.mImageType==1){
			count = mAppItem.mCount - (position%mAppItem.mCount+1);
		}else{
			count = position%mAppItem.mCount;
		}
		 // Visibility is reset on every bind because a recycled holder may have had its progress
		 // bar hidden by an earlier load's listener.
		 holder.mStickerImage.setVisibility(View.VISIBLE);
		 holder.progressBar.setVisibility(View.VISIBLE);
		 // The path is the URL prefix, then the index, then .png, so index 3 ends in 3.png; the
		 // same string serves as the storage child path and the ESView's face URL.
		 holder.stickerUrl = mAppItem.mStickerURL+count+".png";
		 holder.signatureKey = mAppItem.mSignatureDate;
		 loadImage(holder);
		 // Clearing the overlay first keeps a recycled cell from showing the previous item's
		 // random image until the new one arrives.
		 holder.mTextImage.setImageBitmap(null);
		 
		 ESViewData data = new ESViewData(mAppItem);
		 data.faceURL = holder.stickerUrl;
		 data.signatureKey = holder.signatureKey;
		 
		 holder.mEmojiStickerView.setImageData(data);
		 
		 // A new thread per bind reads a random file off the UI thread, then posts the bytes back
		 // with runOnUiThread, because Glide's into must be called on the main thread.
		 Thread th = new Thread(new Runnable(){

			@Override
			public void run() {
				 byte[] img = getRandomImage();
				 if(img!=null){
					((Activity) SGridMergeAdapter.this.mContext).runOnUiThread(new Runnable(){
						byte[] bmp = img;
						@Override
						public void run() {
							// Using the application context ties this request to the application's
							// lifecycle rather than the activity's.
							GlideApp.with(BaseApplication.getContext()).asBitmap().load(bmp).into(holder.mTextImage);	
						}
						
					});
					 }
			}
			 
		 });
		 th.start();
	}
	  
	  /**
	   * DATA keeps the downloaded bytes on disk, keyed by the signature, so a new mSignatureDate
	   * forces a refetch. The progress bar hides when the load ends. Returning false lets Glide set
	   * the result itself.
	   */
	  private void loadImage(final ViewHolder holder){
		  StorageReference ref = storageRef.child(holder.stickerUrl);
	   		   
			GlideApp
			.with(BaseApplication.getContext())
		    	.load(ref)
		    	.signature(new ObjectKey(holder.signatureKey))
	            .diskCacheStrategy(DiskCacheStrategy.DATA)
	            .listener(new RequestListener<Drawable>() {

				@Override
				public boolean onLoadFailed(
						GlideException e,
						Object model, Target<Drawable> target,
						boolean isFirstResource) {
					holder.progressBar.setVisibility(View.GONE);
					return false;
				}

				@Override
				public boolean onResourceReady(
						Drawable resource, Object model,
						Target<Drawable> target,
						DataSource dataSource,
						boolean isFirstResource) {
					holder.progressBar.setVisibility(View.GONE);
					return false;
				}
			})
	            .into(holder.mStickerImage);
	  }
	  
	  /**
	   * Same load as loadImage but with no signature and DiskCacheStrategy.NONE, so each call
	   * fetches the sticker from storage again.
	   */
	  private void loadImageNoCache(final ViewHolder holder){
		  StorageReference ref = storageRef.child(holder.stickerUrl);
	   		   
			GlideApp
			.with(BaseApplication.getContext())
		    	.load(ref)
	            .diskCacheStrategy(DiskCacheStrategy.NONE)
	            .listener(new RequestListener<Drawable>() {

				@Override
				public boolean onLoadFailed(
						GlideException e,
						Object model, Target<Drawable> target,
						boolean isFirstResource) {
					holder.progressBar.setVisibility(View.GONE);
					return false;
				}

				@Override
				public boolean onResourceReady(
						Drawable resource, Object model,
						Target<Drawable> target,
						DataSource dataSource,
						boolean isFirstResource) {
					holder.progressBar.setVisibility(View.GONE);
					return false;
				}
			})
	            .into(holder.mStickerImage);
	  }
	  

	  /**
	   * Slides the view in from the left over 1000 ms.
	   */
	  private void setAnimation(View viewToAnimate, int position)
	    {
	            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
	            animation.setDuration(1000);
	            viewToAnimate.startAnimation(animation);
	    }
	
	  
	@Override
	public int getItemCount() {
		// While mFileImageList is null the grid is empty; with three or more files the sticker set
		// repeats three times, so mCount 10 gives 30 positions that onBindViewHolder folds back
		// with the modulo.
		if(mFileImageList==null){
			return 0;
		}else
 		if(mFileImageList.length>=3){
			return mAppItem.mCount*3;
		}
		return mAppItem.mCount;
	}
	 
	 public void updateData(ArrayList<String>smsList){
		 mSMSList = smsList;
		 notifyDataSetChanged();
		 if(mChache!=null){
			 mChache.evictAll();
		 }
	 }
	 
	
	/**
	 * Picks a uniformly random index, so 4 files give nextInt(4) in 0 to 3; an empty list returns
	 * null, which the bind thread treats as no overlay.
	 */
	public byte[] getRandomImage(){
		int index = 0;
		if(mFileImageList.length==0){
			return null;
		}else {
			index = mRandom.nextInt(mFileImageList.length);			
		}
			
		// TextAlign.getBitmapByteArray turns the chosen file into bytes that Glide then decodes as
		// a bitmap.
		return TextAlign.getBitmapByteArray(mFileImageList[index]);
		
	}
	
	// No image files are loaded here, so the list stays null
	private void initFileImageList(){
	}

}
