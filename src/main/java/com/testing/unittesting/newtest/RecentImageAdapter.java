/*
 * Shows local image paths in a RecyclerView with native ads mixed in among them. The backing list
 * holds plain Objects: each String is a file path bound to an image row loaded with Glide, and
 * each NativeAd is bound to an ad row. getItemViewType picks the row kind from the element's
 * runtime type, so the list's contents decide both creation and binding. Image rows can share
 * their drawn container as a PNG to a given app package.
 */
package com.testing.unittesting.newtest;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.newux.GlideApp;
import com.jalrorex.newux.StickerClickListener;
import com.jalrorex.ui.custom.ShareView;
import com.jalrorex.utils.IShare;
import com.jalrorex.utils.Utils;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renrato.AdHomeViewHolder;
import com.zalbeza.main.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

public class RecentImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    StickerClickListener mClickListener;
    /**
     * Holds only String file paths and NativeAd objects; onBindViewHolder casts every element that
     * isn't a NativeAd to String.
     */
    ArrayList<Object> images = new ArrayList<>();
    Context mContext;
    private static final int IMAGE_VIEW_TYPE = 0;
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView;
        // Any type other than the ad type gets an image row, inflated with the adapter's stored
        // context and given the click listener; ad rows use the parent's context.
        if(viewType != UNIFIED_NATIVE_AD_VIEW_TYPE){
            LayoutInflater inflater = LayoutInflater.from(mContext);
            mView = inflater.inflate(R.layout.duggu_s_item_poem, parent, false);
            return new ViewHolder(mView,mContext,mClickListener);
        }else{
            View unifiedNativeLayoutView = LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.ad_home,
                    parent, false);
            return new AdHomeViewHolder(unifiedNativeLayoutView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) != UNIFIED_NATIVE_AD_VIEW_TYPE) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.mView.setId(position);
            String imagePath = (String) images.get(position);
            // The image and progress bar are made visible here, and loadImage then hides the
            // progress bar straight away.
            viewHolder.mStickerImage.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.stickerUrl = imagePath;
            loadImage(viewHolder, imagePath);
        }else{
            NativeAd nativeAd = (NativeAd) images.get(position);
            populateNativeAdViewSticko(nativeAd,
                    ((AdHomeViewHolder)holder).getAdView());
        }
    }

    private void loadImage(final ViewHolder holder, String imagePath) {
        // Clearing the old bitmap first stops a recycled row from showing its previous image while
        // Glide loads the new file.
        holder.mStickerImage.setImageBitmap(null);
        {
            holder.progressBar.setVisibility(View.GONE);
            // The path becomes a file Uri for Glide, which loads it asynchronously into the row's
            // ImageView.
            Uri imageUri = Uri.fromFile(new File(imagePath));
            GlideApp.with(mContext).load(imageUri).into(holder.mStickerImage);
        }
    }


    @Override
    public int getItemCount() {
        if(images == null){
            return 0;
        }
        return images.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the element's class, so ad rows appear wherever NativeAd objects sit
        // in the list.
        if(images.get(position) instanceof NativeAd){
            return UNIFIED_NATIVE_AD_VIEW_TYPE;
        }else{
            return IMAGE_VIEW_TYPE;
        }
    }

    /**
     * Fills the headline, body and call-to-action from the ad, sets the icon drawable when there
     * is one, then registers the ad; the casts expect TextView headline and body views and a
     * Button call-to-action.
     */
    private void populateNativeAdViewSticko(NativeAd nativeAd, NativeAdView adView) {
        // Set the ad assets.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }


    public RecentImageAdapter(Context context, ArrayList<Object> images, StickerClickListener clickListener) {
        this.mContext = context;
        this.images = images;
        this.mClickListener = clickListener;
    }

    /**
     * Swaps in a new list and redraws every row; the fragment passes a fresh copy with ads
     * inserted.
     */
    public void updateData(ArrayList<Object> newImages) {
        this.images = newImages;
        notifyDataSetChanged();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements IShare {
        public final View mView;

        public String stickerUrl;
        ImageView mStickerImage;
        public Context mContext;
        FirebaseAnalytics mFirebaseAnalytics;
        RelativeLayout mContainer;
        ProgressBar progressBar;
        ShareView mShareView;

        public ViewHolder(View itemView, Context context, final StickerClickListener mClickListener) {
            super(itemView);
            mView = itemView;
            mContext = context;
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
            mStickerImage = (ImageView) itemView.findViewById(R.id.m_image);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            mContainer = (RelativeLayout) itemView.findViewById(R.id.container);
            mShareView = (ShareView) itemView.findViewById(R.id.share_view);

            // The share view is optional in the layout; when present it calls back into this
            // holder for image shares.
            if (mShareView != null) {
                mShareView.setShareListner(this, ShareView.SHARE_TYPE_IMAGE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }

        @Override
        public void shareSticker(GifDrawable gifDrawable,String packageName) {
        }

        /**
         * Draws mContainer into an ARGB bitmap of its current size, writes it as PNG to
         * images/temp.png in the app's files directory, and sends it with ACTION_SEND to the given
         * package through a FileProvider Uri.
         */
        @Override
        public void shareSticker(String packageName) {
            Random rand = new Random();
            boolean showBranding = false;
            // The container must already be laid out with a nonzero size, since createBitmap
            // rejects a zero width or height.
            Bitmap image = Bitmap.createBitmap(mContainer.getWidth(), mContainer.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(image);
            mContainer.draw(c);
            try {
                File dir = new File(mContext.getFilesDir(), "images");
                dir.mkdir();
                // Every share reuses the same file name, so an earlier file is deleted and
                // replaced.
                File mImageFile = new File(dir, "temp.png");
                if(mImageFile.exists()){
                    mImageFile.delete();
                }
                mImageFile.createNewFile();
                FileOutputStream outStream = new FileOutputStream(mImageFile);
                image.compress(Bitmap.CompressFormat.PNG, 100, outStream);

                outStream.flush();
                outStream.close();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.setPackage(packageName);
                // The authority must match a FileProvider declared for the app, and the images
                // folder must be among its shared paths, or getUriForFile throws and the toast
                // below shows.
                Uri selectedImage = FileProvider.getUriForFile(mContext, "com.zalbeza.main.imagePicker.provider", mImageFile);
                shareIntent.putExtra(Intent.EXTRA_STREAM, selectedImage);
                // When ads are enabled, attach the link in about half of the shares
                if (Utils.getInstance(mContext).showShowADs(mContext)) {
                    int randomNum = rand.nextInt(2);
                    if (randomNum == 1) {
                        showBranding = true;
                    }
                }

                if (showBranding) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://sharing-app.example");
                }
                mFirebaseAnalytics.logEvent("share_wa_recent", null);
                // The read grant lets the receiving app open the content Uri; setFlags replaces
                // any flags set before.
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mContext.startActivity(shareIntent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Unable to share", Toast.LENGTH_SHORT).show();

            }
        }
    }
}
