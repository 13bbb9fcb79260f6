/*
 * Shows the stickers of one SPItem in a grid, in an order shuffled once per adapter. The
 * constructor builds a random permutation of sticker indexes. Each bind maps a position through it
 * to an index that names the file index.ext under the item's path and a segment from WAUtil's
 * encryptedImagePath. Items with img_type 2 are drawn from prebuilt ESSPViewData without loading,
 * while the rest are fetched from Firebase Storage by FirebaseUtil. Tapping a cell captures it as
 * a bitmap and gives the listener a bitmap, the sticker URL or the view data, depending on the
 * listener and img_type.
 */
package com.testing.unittesting.newtest;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.newux.StickerClickListener;
import com.jalrorex.s.StickoFragment;
import com.jalrorex.ui.custom.ShareView;
import com.jalrorex.ui.sp.ESSPView;
import com.jalrorex.ui.sp.ESSPViewData;
import com.jalrorex.utils.FirebaseUtil;
import com.lannolix.pojo.SPItem;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;
import com.vm.WAUtil;

import java.util.ArrayList;
import java.util.Collections;

public class SPGridAdapter extends RecyclerView.Adapter<SPGridAdapter.ViewHolder> {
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
    private int stickerCount = 0;
    public ArrayList<ESSPViewData> mEmojiList = new ArrayList<>();
    private int lastPosition = -1;
    StickerClickListener mClickListener;
    private int mStickerType = STICKER_MAIN;
    int smsCount;
    /**
     * Root of the default Firebase Storage bucket. Each bind resolves the sticker URL as a child
     * of it.
     */
    StorageReference storageRef = FirebaseStorage.getInstance().getReference();
    /**
     * Maps each position to a sticker index. Its size must equal getItemCount, since
     * onBindViewHolder looks positions up in it.
     */
    ArrayList<Integer> indexArr = new ArrayList<>();

    public SPGridAdapter(Context context, SPItem item, int index, StickerClickListener listener) {
        this.mContext = context;

        this.mIndex = index;
        if (index == 1) {
            mPath = "at/";
        }
        this.mAppItem = item;
        indexArr.clear();
        if (this.mAppItem != null) {
            stickerCount = this.mAppItem.getStickerCount(this.mContext);
            indexArr.clear();
            // With stickerCount 4 this fills [0, 1, 2, 3], and the shuffle may give [2, 0, 3, 1],
            // so position 0 shows sticker 2. A null item leaves the list empty.
            for (int i = 0; i < stickerCount; i++) {
                indexArr.add(i);
            }
            Collections.shuffle(indexArr);
        }
        mClickListener = listener;
        if (mAppItem != null) {
            // Adds mAppItem.count identical entries, all built from the item and its base png
            // folder. For img_type 2, binds index this list by sticker index, so count must exceed
            // every sticker index.
            for (int i = 0; i < mAppItem.count; i++) {
                ESSPViewData esspViewData = new ESSPViewData(mAppItem, getESPath(mAppItem));
                mEmojiList.add(esspViewData);
            }
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View SPItemView = inflater.inflate(R.layout.duggu_sp_item, parent, false);
        // The holder reads appItem.name in its constructor, so the item must be non-null here. A
        // null item yields zero items, so no holder is created in that case.
        ViewHolder viewHolder = new ViewHolder(SPItemView, mContext, mClickListener, mAppItem);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int i = indexArr.get(position);
        holder.mStickerImage.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        String s = getPath(mAppItem, i);
        // With path "packs", segment "s", ext "webp" and index 3 this is "packs/s/png/3.webp".
        holder.stickerUrl = mAppItem.path + "/" + s;
        // Vector items render from the entry without a download, so the spinner goes away at once
        // and the entry is kept for the click handler.
        if (mAppItem.img_type == 2) {
            ESSPViewData esspViewData = mEmojiList.get(i);
            holder.progressBar.setVisibility(View.GONE);
            holder.mEmojiStickerView.setImageData(esspViewData);
            holder.esViewData = esspViewData;
        } else {
            loadImage(holder);
        }
    }

    private void loadImage(ViewHolder holder) {
        StorageReference childRef = storageRef.child(holder.stickerUrl);
        // Holders are recycled, so the previous sticker is cleared and does not show while the new
        // load runs.
        holder.mStickerImage.setImageDrawable(null);
        holder.progressBar.setVisibility(View.VISIBLE);
        if (mAppItem != null) {
            FirebaseUtil.loadImage(childRef, holder.mStickerImage, holder.progressBar);
        }
    }

    private String getPath(SPItem item, int i) {
        String ecnAppName = WAUtil.getInstance().encryptedImagePath(item, mContext);
        String ext = item.getExt();
        String path = ecnAppName + "/" + "png/" + i + "." + ext;
        return path;
    }

    private String getESPath(SPItem item) {

        String ecnAppName = WAUtil.getInstance().encryptedImagePath(item, mContext);
        // Base folder for vector data: item path, WAUtil segment and png, with no file name.
        String path = item.path + "/" + ecnAppName + "/" + "png/";
        return path;
    }

    @Override
    public int getItemCount() {
        if (mAppItem == null) {
            return 0;
        }
        // Same call the constructor used to size indexArr.
        return mAppItem.getStickerCount(mContext);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public String stickerUrl;
        String mAppName = "";
        public final View mView;
        public final ImageView mStickerImage;
        public final ImageView mShareImageView;
        public final ESSPView mEmojiStickerView;
        public Context mContext;
        ProgressBar progressBar;
        RelativeLayout mContainer;
        ShareView mShareView;
        ESSPViewData esViewData;
        SPItem mAppItem;

        public ViewHolder(View view, Context con, StickerClickListener listner, SPItem appItem) {
            super(view);
            mView = view;
            mContext = con;
            this.mAppItem = appItem;
            mAppName = appItem.name;
            mStickerImage = view.findViewById(R.id.m_image);
            mShareImageView = view.findViewById(R.id.f_image);
            mEmojiStickerView = view.findViewById(R.id.img_sticker);
            progressBar = view.findViewById(R.id.progressBar);
            mContainer = view.findViewById(R.id.container);
            mShareView = view.findViewById(R.id.share_view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on an item named "native_emoji" do nothing.
                    if (!mAppName.equals("native_emoji")) {
                        v.setDrawingCacheEnabled(true);
                        v.buildDrawingCache();
                        Bitmap capturedBitmap = v.getDrawingCache();
                        // Copies the drawing cache into a mutable bitmap, so the listener gets a
                        // picture that does not depend on the view's cache.
                        Bitmap copiedBitmap = capturedBitmap.copy(capturedBitmap.getConfig(), true);
                        if (listner != null) {
                            // StickoFragment listeners receive the picture itself. Other listeners
                            // get the URL for img_type 0, 300, 400 or 271181, and the vector data
                            // for any other type.
                            if (listner instanceof StickoFragment) {
                                listner.onStickerClick(copiedBitmap);
                            } else {
                                if (mAppItem.img_type == 0 || mAppItem.img_type == 300 || mAppItem.img_type == 400 || mAppItem.img_type == 271181) {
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

    }
}
