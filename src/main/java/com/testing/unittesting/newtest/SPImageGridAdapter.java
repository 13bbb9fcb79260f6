/*
 * Shows the images of one SPItem in a grid, shuffled once per adapter, and lets each cell be
 * shared to a chosen app. Binding maps a position through a random permutation to an image index
 * and builds the file path from the item path, a WAUtil segment and index.ext. It then loads the
 * file from Firebase Storage through FirebaseUtil, together with the cell's ShareView. Each
 * ViewHolder registers itself as its ShareView's IShare listener. shareSticker renders the cell's
 * container to a PNG in internal storage, exposes it through FileProvider and sends it with
 * ACTION_SEND, while taps go to a StickerClickListener.
 */
package com.testing.unittesting.newtest;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.newux.StickerClickListener;
import com.jalrorex.s.StickoFragment;
import com.jalrorex.ui.custom.ShareView;
import com.jalrorex.ui.sp.ESSPView;
import com.jalrorex.ui.sp.ESSPViewData;
import com.jalrorex.utils.FirebaseUtil;
import com.jalrorex.utils.IShare;
import com.jalrorex.utils.Utils;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.lannolix.pojo.SPItem;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;
import com.vm.WAUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class SPImageGridAdapter extends RecyclerView.Adapter<SPImageGridAdapter.ViewHolder> {
    public static final int STICKER_MAIN = 0;
    public static final int STICKER_COVERFLOW = 1;
    private String mPath = "";
    private ArrayList<String> mSMSList;
    private LruCache<Integer, Bitmap> mChache;
    private int mIndex = 0;
    Context mContext;
    SPItem mAppItem;
    public static String selected;
    public static String selectedTittle;
    public static String filepath;
    public static Bitmap selecetdBmp;
    public ArrayList<ESSPViewData> mEmojiList = new ArrayList<>();
    private int lastPosition = -1;
    StickerClickListener mClickListener;
    private int mStickerType = STICKER_MAIN;
    int smsCount;
    StorageReference storageRef = FirebaseStorage.getInstance().getReference();
    /**
     * Maps each adapter position to an image index. It is built in the constructor from the same
     * count that getItemCount returns.
     */
    ArrayList<Integer> indexArr = new ArrayList<>();

    public SPImageGridAdapter(Context context, SPItem item, StickerClickListener listener) {
        this.mContext = context;
        this.mAppItem = item;
        indexArr.clear();
        if (this.mAppItem != null) {
            int stickerCount = this.mAppItem.getStickerCount(this.mContext);
            indexArr.clear();
            // With a count of 3 this fills [0, 1, 2], and the shuffle may yield [1, 2, 0], so
            // position 0 shows image 1. Each new adapter gets a new order.
            for (int i = 0; i < stickerCount; i++) {
                indexArr.add(i);
            }
            Collections.shuffle(indexArr);
        }
        mClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View SPItemView = inflater.inflate(R.layout.duggu_s_item_poem, parent, false);
        // The holder reads appItem.name at once, so views are only created for a non-null item;
        // getItemCount returns zero otherwise.
        ViewHolder viewHolder = new ViewHolder(SPItemView, mContext, mClickListener, mAppItem);


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        int i = indexArr.get(position);


        // The view's id is set to the shown image's index, so code holding the view can tell which
        // image it displays.
        holder.mView.setId(i);
        holder.mStickerImage.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        String s = getPath(mAppItem, i);
        // For example, path "poems", segment "s", ext "jpg" and index 1 give "poems/s/png/1.jpg".
        holder.stickerUrl = mAppItem.path + "/" + s;
        loadImage(holder);
    }

    private void loadImage(ViewHolder holder) {
        StorageReference childRef = storageRef.child(holder.stickerUrl);

        // Clears the recycled holder's old image so it is not seen while the new one loads.
        holder.mStickerImage.setImageBitmap(null);
        holder.progressBar.setVisibility(View.VISIBLE);
        // Unlike SPGridAdapter, the loader here also receives the cell's ShareView.
        FirebaseUtil.loadImageShareView(childRef, holder.mStickerImage, holder.mShareView, holder.progressBar);
    }

    private String getPath(SPItem item, int i) {
        String ext = item.getExt();
        String ecnAppName = WAUtil.getInstance().encryptedImagePath(item, mContext);
        String path = ecnAppName + "/" + "png/" + i + "." + ext;
        return path;
    }

    @Override
    public int getItemCount() {
        if (mAppItem == null) {
            return 0;
        }
        return mAppItem.getStickerCount(mContext);

    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements IShare {
        public String stickerUrl;

        String mAppName = "";
        public final View mView;

        public final ImageView mStickerImage;
        public final ImageView mShareImageView;
        public final ESSPView mEmojiStickerView;
        public Context mContext;
        FirebaseAnalytics mFirebaseAnalytics;
        ProgressBar progressBar;
        RelativeLayout mContainer;
        ShareView mShareView;
        ESSPViewData esViewData;
        SPItem mAppItem;

        public ViewHolder(View view, Context con, StickerClickListener listner, SPItem appItem) {
            super(view);
            mView = view;
            mContext = con;
            // One analytics instance per holder, used to log each share.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
            this.mAppItem = appItem;
            mAppName = appItem.name;
            mStickerImage = view.findViewById(R.id.m_image);
            mShareImageView = view.findViewById(R.id.f_image);
            mEmojiStickerView = view.findViewById(R.id.img_sticker);
            progressBar = view.findViewById(R.id.progressBar);
            mContainer = view.findViewById(R.id.container);
            mShareView = view.findViewById(R.id.share_view);
            // This holder is registered as the image-share listener only when the layout contains
            // share_view.
            if (mShareView != null) {
                mShareView.setShareListner(this, ShareView.SHARE_TYPE_IMAGE);

            }


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // items of type 1 ignore clicks
                    if (mAppItem.img_type == 1) {
                        return;
                    }
                    // Taps on an item named "native_emoji" are ignored as well.
                    if (!mAppName.equals("native_emoji")) {
                        v.setDrawingCacheEnabled(true);
                        v.buildDrawingCache();
                        Bitmap capturedBitmap = v.getDrawingCache();
                        // A mutable copy detaches the picture from the view's drawing cache before
                        // it is handed on.
                        Bitmap copiedBitmap = capturedBitmap.copy(capturedBitmap.getConfig(), true);
                        if (listner != null) {
                            if (listner instanceof StickoFragment) {
                                listner.onStickerClick(copiedBitmap);
                            } else {
                                // Listeners other than StickoFragment get the URL only for
                                // img_type 0; every other type that reaches here gets esViewData.
                                if (mAppItem.img_type == 0) {
                                    listner.onStickerClick(stickerUrl, mAppItem);
                                } else { //vector
                                    listner.onStickerClick(esViewData);

                                }
                            }

                        }

                    }

                }
            });
        }

        @Override
        public void shareSticker(String packageName) {
            Random r = new Random();

            // Renders the container's current content at its laid-out width and height into an
            // ARGB_8888 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(mContainer.getWidth(), mContainer.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            mContainer.draw(canvas);

            try {
                // Every share reuses images/temp.png under the app's internal files folder and
                // deletes the old file first, so only the latest shared image is kept.
                File imagesFolder = new File(mContext.getFilesDir(), "images");
                imagesFolder.mkdir();
                File imageFile = new File(imagesFolder, "temp.png");
                if (imageFile.exists())
                    imageFile.delete();
                imageFile.createNewFile();
                FileOutputStream os = new FileOutputStream(imageFile);
                // PNG is lossless, so the quality value of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);

                os.flush();
                os.close();

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                // Limits the intent to one app. If that app can't handle it, startActivity throws
                // ActivityNotFoundException, which the catch below reports.
                intent.setPackage(packageName);


                // The authority must match a FileProvider declared for the app, and the file must
                // lie under one of its configured paths. Otherwise this throws and the catch
                // reports the failure.
                Uri imageUri = FileProvider.getUriForFile(
                        mContext, "com.zalbeza.main.imagePicker.provider",
                        imageFile);
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // When showShowADs is true, nextInt(2) returns 0 or 1, so the extra text is
                // attached to about half of the shares.
                boolean showViewAds = Utils.getInstance(mContext).showShowADs(mContext);
                if (showViewAds) {
                    if (r.nextInt(2) == 1) {
                        intent.putExtra(Intent.EXTRA_TEXT, "https://sharing-app.example");
                    }
                }
                // Logged before startActivity, so the event is recorded even when the launch
                // fails.
                mFirebaseAnalytics.logEvent("share_image_banner", null);
                // setFlags replaces any existing flags with the write grant for the attached URI.
                intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                mContext.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Unable to share", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void shareSticker(GifDrawable gifDrawable, String packageName) {

        }
    }
}
