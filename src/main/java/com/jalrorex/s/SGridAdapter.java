/*
 * Feeds a RecyclerView grid of sticker cells for one app item: mCount sets the number of cells,
 * and mImageType picks the cell layout and how each cell is filled. Cells of any type but 2 get an
 * image fetched from Firebase Storage through Glide, at mStickerURL plus the item index plus
 * ".png". The progress bar is hidden once that load succeeds or fails. Type 2 instead hands a
 * prebuilt ESViewData to the cell's ESView. The ViewHolder turns a tap into a bitmap snapshot for
 * the click listener, and as the share callback it writes the shown image to a file and sends it
 * to a chosen package.
 */
package com.jalrorex.s;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.FileProvider;

import com.jalrorex.newux.GlideApp;
import com.jalrorex.newux.StickerClickListener;
import com.jalrorex.ui.BaseApplication;
import com.jalrorex.ui.custom.ESView;
import com.jalrorex.ui.custom.ESViewData;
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
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

public class SGridAdapter extends RecyclerView.Adapter<SGridAdapter.ViewHolder> {

    private int mStickerType = STICKER_MAIN;
    public static final int STICKER_MAIN = 0;
    public static final int STICKER_COVERFLOW = 1;
    /**
     * Static, so these values are shared by every instance of the adapter and outlive any one of
     * them.
     */
    public static String selected;
    public static String selectedTittle;
    public static String filepath;
    public static Bitmap selecetdBmp;
    StickerClickListener mClickListener;
    Context mContext;
    FirebaseStorage fb = FirebaseStorage.getInstance("gs://my-custom-bucket");
    private LruCache<Integer, Bitmap> mChache;
    private int lastPosition = -1;

    /**
     * Root of the default Storage bucket; loadImage and loadImageNoCache resolve each cell's
     * stickerUrl as a child of it.
     */
    StorageReference storageRef = FirebaseStorage.getInstance().getReference();
    StorageReference storageRefPoemFemale = FirebaseStorage.getInstance().getReference();


    int smsCount;
    private int count= 10;

    /**
     * One entry per cell, read by adapter position, but only type 2 binds use them.
     */
    public ArrayList<ESViewData> mEmojiList = new ArrayList<>();
    OAppItem mAppItem;


    public SGridAdapter(Context c, OAppItem appItem, StickerClickListener listener) {
        this.mContext = c;
        mAppItem = appItem;
        this.mClickListener = listener;

        // Fills mEmojiList to exactly mCount entries, so mEmojiList.get(position) in
        // onBindViewHolder stays in range for every position getItemCount reports, as long as
        // mCount is not changed after construction.
        for (int i = 0; i < this.mAppItem.mCount; i++) {
            ESViewData data = new ESViewData(mAppItem);
            mEmojiList.add(data);
        }

    }

    /**
     * Replaced by updateData; the cell count and cell content come from mAppItem instead.
     */
    private ArrayList<String> mSMSList;


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View l;
        // Types 0 and 2 share the sticker layout, and every other type, including 1, gets the poem
        // layout; each layout must contain the ids the ViewHolder looks up.
        if (mAppItem.mImageType == 0 || mAppItem.mImageType == 2) {
            l = LayoutInflater.from(mContext).inflate(R.layout.duggu_s_item, parent, false);
        } else {
            l = LayoutInflater.from(mContext).inflate(R.layout.duggu_s_item_poem, parent, false);
        }
        return new ViewHolder(l, mContext, mClickListener, mAppItem);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Poem items are shown in reverse order
        int newPos;
        // Example: with mCount 10, position 0 gives newPos 9 and the URL mStickerURL + "9.png",
        // and position 9 gives newPos 0; other types use the position unchanged.
        if (mAppItem.mImageType == 1) {
            newPos = mAppItem.mCount - (position + 1);
        } else {
            newPos = position;
        }

        // Reset on each bind because a recycled holder may come from a cell whose load already hid
        // the progress bar.
        holder.mStickerImage.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.stickerUrl = mAppItem.mStickerURL + "" + newPos + ".png";

        // Used as the Glide signature, so a new mSignatureDate makes copies cached under the old
        // date miss and forces a fresh fetch.
        holder.signatureKey = mAppItem.mSignatureDate;

        // Indexed by adapter position, not by newPos.
        ESViewData data = mEmojiList.get(position);
        // Type 2 cells draw through ESView and start no Glide request here; the signature key is
        // copied into the data before it is handed over, and the holder keeps a reference to it.
        if (mAppItem.mImageType == 2) {
            data.signatureKey = holder.signatureKey;
            holder.mEmojiStickerView.setImageData(data);
            holder.esViewData = data;
        } else {
            loadImage(holder);
        }

    }

    /**
     * Same request as loadImage, but with no signature and no disk caching, so each call downloads
     * the image again; Glide's memory cache still applies.
     */
    private void loadImageNoCache(ViewHolder holder) {
        StorageReference mImageRef = storageRef.child(holder.stickerUrl);
        GlideApp.with(BaseApplication.getContext())
                .load(mImageRef)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide apply its own error handling to the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.mStickerImage);
    }

    private void loadImage(ViewHolder holder) {
        StorageReference mImageRef = storageRef.child(holder.stickerUrl);
        // The listener captures this holder; into() on the same ImageView clears that view's
        // earlier request, so a recycled holder gets no callback from a load started for its
        // previous cell.
        GlideApp.with(BaseApplication.getContext())
                .load(mImageRef)
                .signature(new ObjectKey(holder.signatureKey))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.mStickerImage);
    }


    /**
     * The position argument is not read; each call plays the platform slide-in-from-left animation
     * on the view over 1000 ms.
     */
    private void setAnimation(View view, int position) {
        Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
        animation.setDuration(1000);
        view.startAnimation(animation);
    }


    @Override
    public int getItemCount() {
        // Taken from the app item alone, which matches the size of mEmojiList built in the
        // constructor.
        return mAppItem.mCount;
    }

    /**
     * Swaps in a new string list and redraws every cell; the cache is evicted only when one
     * exists.
     */
    public void updateData(ArrayList<String> listt) {
        mSMSList = listt;
        notifyDataSetChanged();
        if (mChache != null) {
            mChache.evictAll();
        }
    }


    /**
     * Caches a cell's views and wires its click handler and share callback; stickerUrl and
     * signatureKey are rewritten on every bind, so they describe the cell currently shown.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements IShare {
        public final View mView;
        public final ImageView mStickerImage;
        public final ESView mEmojiStickerView;
        public String mBoundString;
        public Context mContext;
        OAppItem mAppItem;
        ProgressBar progressBar;
        ShareView mShareView;
        public String signatureKey;
        public String stickerUrl;
        String mAppName = "";
        ESViewData esViewData;

        public ViewHolder(View view, Context c, StickerClickListener listner, OAppItem appItem) {
            super(view);
            mView = view;
            mContext = c;
            mAppItem = appItem;
            // Copied once here; the click handler compares against this copy.
            mAppName = mAppItem.mAppName;
            mStickerImage = view.findViewById(R.id.m_image);
            // The poem cell (type 1) holds the pack grids' ESSPView; type 1 binds only the image.
            mEmojiStickerView = appItem.mImageType == 1 ? null : view.findViewById(R.id.img_sticker);
            progressBar = view.findViewById(R.id.progressBar);
            // Found only in layouts that contain a share view; when present, this holder is
            // registered as its listener for image sharing.
            mShareView = view.findViewById(R.id.share_view);
            if (mShareView != null) {
                mShareView.setShareListner(this, ShareView.SHARE_TYPE_IMAGE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Poem cells ignore taps.
                    if (mAppItem.mImageType == 1) {
                        return;
                    }
                    if (!mAppName.equals("native_emoji")) {
                        // The drawing cache holds the view as currently drawn; it is copied as a
                        // mutable bitmap with the same config so the listener owns a bitmap the
                        // view cannot rebuild or release.
                        v.setDrawingCacheEnabled(true);
                        v.buildDrawingCache();
                        Bitmap bmp = v.getDrawingCache();
                        Bitmap finalBmp = bmp.copy(bmp.getConfig(), true);
                        if (listner != null) {
                            // Only a listener that is a StickoFragment receives the bitmap; with
                            // any other listener the tap has no effect.
                            if (listner instanceof StickoFragment) {
                                listner.onStickerClick(finalBmp);
                            }
                        }
                    }
                }


            });


        }

        @Override
        public void shareSticker(String packageName) {
            Random r = new Random();
            Bitmap b = Bitmap.createBitmap(mStickerImage.getWidth(), mStickerImage.getHeight(),
                    Bitmap.Config.ARGB_8888);
            new Canvas(b);
            Drawable d = mStickerImage.getDrawable();
            // Only a BitmapDrawable is written out; with any other drawable, or none, the method
            // returns without sharing or showing a message.
            if (d instanceof BitmapDrawable) {
                Bitmap mm = ((BitmapDrawable) d).getBitmap();
                // One fixed file under the app's private files directory; it is deleted and
                // recreated on each share, so every share overwrites the last image.
                File file = new File(mContext.getFilesDir(), "images/temp.png");
                try {
                    file.getParentFile().mkdirs();
                    if (file.exists()) file.delete();
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    // PNG is lossless, so the quality argument of 100 does not change the output.
                    mm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    Utils.getInstance(mContext).getCurrentPackageName();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    // Restricts the send to the single app named by packageName; if that app is
                    // absent, startActivity throws and the catch below shows the toast.
                    intent.setPackage(packageName);
                    // FileProvider turns the private file into a content URI; the authority must
                    // match a provider the app declares, and the read grant lets the receiving app
                    // open the file.
                    Uri uri = FileProvider.getUriForFile(mContext, "com.zalbeza.main.imagePicker.provider", file);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // When ads are enabled, a text extra goes along with the image.
                    if (Utils.getInstance(mContext).showShowADs(mContext)) {
                        r.nextInt(3);
                        intent.putExtra(Intent.EXTRA_TEXT, "share-app.example");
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

}
