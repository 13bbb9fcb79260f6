/*
 * Fills a grid of square cells, each showing a sticker image under a zalbeza overlay, both loaded
 * from Firebase Storage paths built from the SPItem. The constructor sizes cells as the display
 * width divided by the column count, loads the zalbeza list, and prepares count ESSPViewData
 * entries that binding picks from by sticker index for img_type 2. On bind, random indexes choose
 * the sticker, the zalbeza entry and the overlay file. The resulting URLs are kept on the holder
 * so its click handler can pass them, a copied bitmap of the cell, or the bound view data to the
 * StickerClickListener.
 */
package com.testing.unittesting.newtest;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.LruCache;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.newux.StickerClickListener;
import com.jalrorex.s.StickoFragment;
import com.jalrorex.text.TextUtils;
import com.jalrorex.ui.custom.ShareView;
import com.jalrorex.ui.sp.ESSPView;
import com.jalrorex.ui.sp.ESSPViewData;
import com.jalrorex.utils.FirebaseUtil;
import com.lannolix.pojo.SPItem;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;
import com.vm.WAUtil;
import com.vm.pojo.ZalbeZaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Each cell pairs a random sticker with a random zalbeza overlay. The choice is made at bind
 * time, so rebinding the same position can show a different pair.
 */
public class SPRandomGridAdapter extends RecyclerView.Adapter<SPRandomGridAdapter.ViewHolder> {


    public static Bitmap selecetdBmp;
    public static String selected;
    public static String selectedTittle;
    StorageReference storageRef;
    public int itemWidth;
    public static String filepath;
    private int stickerCount = 0;
    public ArrayList<ESSPViewData> mEmojiList = new ArrayList<>();
    ArrayList<Integer> indexArr = new ArrayList<>();
    Context mContext;
    private LruCache<Integer, Bitmap> mChache;
    private ArrayList<String> mSMSList;
    private String mPath = "";
    SPItem mAppItem;
    Random mRandom;
    StickerClickListener mClickListener;


    private int lastPosition = -1;

    public static final int STICKER_MAIN = 0;
    public static final int STICKER_COVERFLOW = 1;
    int smsCount;
    private int mStickerType = SPRandomGridAdapter.STICKER_MAIN;

    /**
     * context must be an Activity because its window manager supplies the display width.
     */
    public SPRandomGridAdapter(Activity context, SPItem appItem, int column_count, StickerClickListener handle) {
        storageRef = FirebaseStorage.getInstance().getReference();
        mContext = context;
        mRandom = new Random();
        Display display = context.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        itemWidth = point.x;
        // Integer division: a 1080 px wide display with 3 columns gives 360 px cells; a
        // column_count of 0 throws ArithmeticException.
        int widthOfSplitScreen = itemWidth / column_count;
        itemWidth = widthOfSplitScreen;
        mAppItem = appItem;
        indexArr.clear();
        if (mAppItem != null) {
            int noOfStickersInFolder = mAppItem.getStickerCount(mContext);
            // Only set when appItem is non-null; getItemCount returns 0 for a null item, so bind
            // never reads this list in that case.
            zalbeZaList = WAUtil.getInstance().getZalbeZaCount(mAppItem, mContext);
            stickerCount = noOfStickersInFolder;
            indexArr.clear();
            // Fills indexArr with 0 to n-1 and then shuffles it, so 4 stickers give some ordering
            // of 0, 1, 2 and 3.
            for (int i = 0; i < noOfStickersInFolder; i++) {
                indexArr.add(i);
            }
            Collections.shuffle(indexArr);
        }
        mClickListener = handle;
        if (mAppItem != null) {
            // One view-data entry per mAppItem.count, all sharing the same ES base path; bind
            // looks entries up by stickerInd.
            for (int i = 0; i < mAppItem.count; i++) {
                mEmojiList.add(new ESSPViewData(mAppItem, getESPath(mAppItem)));
            }
        }
    }

    private ArrayList<ZalbeZaItem> zalbeZaList;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.duggu_zalbeza_sp_item, parent, false);
        return new ViewHolder(view, mContext, mClickListener, mAppItem, itemWidth);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Random.nextInt needs a positive bound, so stickerCount, the zalbeza list size and
        // each item's count must all be above zero or bind throws.
        int stickerInd = mRandom.nextInt(stickerCount);
        int zalbezaInd = mRandom.nextInt(zalbeZaList.size());
        ZalbeZaItem zalbeZa = zalbeZaList.get(zalbezaInd);
        holder.mStickerImage.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        // Built from item.path and getPath, so with path a, root r, png folder, index 7 and
        // extension e the URL is a/r/png/7.e.
        holder.stickerUrl = mAppItem.path + "/" + getPath(mAppItem, stickerInd);
        int ind = mRandom.nextInt(zalbeZa.count);
        // Gives "<path>/<folder>/zalbeza/<language>/<n>.<ext>".
        holder.stickoUrl = mAppItem.path + "/" + zalbeZa.folder + "/" + "zalbeza" + "/" + zalbeZa.language + "/" + ind + "." + mAppItem.getExt();
        System.out.println("stickoUrl " + holder.stickoUrl);
        final StorageReference _ref = storageRef.child(holder.stickoUrl);
        holder.mShareImageView.setImageDrawable(null);
        // The overlay view is cleared first so a recycled cell does not keep its old overlay while
        // the new one loads; no progress bar is passed for the overlay.
        FirebaseUtil.loadImage(_ref, holder.mShareImageView, null);
        // For img_type 2 the sticker is drawn by ESSPView from prepared data, so the progress bar
        // is hidden at once and the data is kept on the holder for the click handler; other types
        // load a storage image.
        if (mAppItem.img_type == 2) {
            final ESSPViewData viewData = mEmojiList.get(stickerInd);
            holder.progressBar.setVisibility(View.GONE);
            holder.mEmojiStickerView.setImageData(viewData);
            holder.esViewData = viewData;
        } else {
            loadImage(holder);
        }
    }

    /**
     * Clears the sticker image and shows the progress bar before loading; the load itself is
     * skipped when mAppItem is null.
     */
    private void loadImage(final ViewHolder holder) {
        final StorageReference _ref = storageRef.child(holder.stickerUrl);
        holder.mStickerImage.setImageDrawable(null);
        holder.progressBar.setVisibility(View.VISIBLE);
        if (mAppItem != null) {
            FirebaseUtil.loadImage(_ref, holder.mStickerImage, holder.progressBar);
        }

    }

    /**
     * notext items use the notext folder and others use png; with notext false, root r, index 3
     * and extension e this gives r/png/3.e.
     */
    private String getPath(SPItem item, int index) {
        String sub = item.notext ? "notext" : "png";
        String root = WAUtil.getInstance().encryptedImagePath(item, mContext);
        return root + "/" + sub + "/" + index + "." + item.getExt();
    }

    /**
     * Unlike getPath, this puts item.path in front and ends with a slash, giving a base folder of
     * the form path/root/png/ for each ESSPViewData.
     */
    private String getESPath(SPItem item) {
        String root = WAUtil.getInstance().encryptedImagePath(item, mContext);
        return item.path + "/" + root + "/png/";
    }

    @Override
    public int getItemCount() {
        // The cell count comes from stickototal, not from the number of stickers or zalbeza
        // entries, because each cell draws its own random indexes.
        if (mAppItem == null) return 0;
        return mAppItem.stickototal;
    }

    /**
     * Static, so it holds no adapter reference; the context, listener, item and cell size are
     * passed in.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final ImageView mStickerImage;
        public final ImageView mShareImageView;
        public final ESSPView mEmojiStickerView;
        ProgressBar progressBar;
        RelativeLayout mContainer;
        public String stickerUrl;
        public String stickoUrl;
        ShareView mShareView;

        String mAppName = "";

        SPItem mAppItem;

        public Context mContext;
        ESSPViewData esViewData;

        public ViewHolder(View view, Context context, final StickerClickListener mClickListner, SPItem appItem, int item) {
            super(view);
            mContext = context;
            mView = view;
            // The cell is square at the computed width; the sticker image and ESSPView share one
            // params object with a bottom margin of 100 px, while the overlay has no bottom
            // margin.
            view.setLayoutParams(new RelativeLayout.LayoutParams(item, item));
            int padding = TextUtils.convertDpToPixel(8, mContext);
            final RelativeLayout.LayoutParams sparams = new RelativeLayout.LayoutParams(item, item);
            sparams.setMargins(padding, padding, padding, 100);
            RelativeLayout.LayoutParams mparams = new RelativeLayout.LayoutParams(item, item);
            mparams.setMargins(padding, padding, padding, 0);
            mAppItem = appItem;
            // appItem must be non-null here, since its name is read directly.
            mAppName = appItem.name;

            mStickerImage = (ImageView) view.findViewById(R.id.m_image);
            mStickerImage.setLayoutParams(sparams);

            mShareImageView = (ImageView) view.findViewById(R.id.f_image);
            mShareImageView.setLayoutParams(mparams);


            mEmojiStickerView = (ESSPView) view.findViewById(R.id.img_sticker);
            mEmojiStickerView.setLayoutParams(sparams);

            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            mContainer = (RelativeLayout) view.findViewById(R.id.container);
            mShareView = (ShareView) view.findViewById(R.id.share_view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks have no effect on items named native_emoji.
                    if (!mAppName.equals("native_emoji")) {
                        v.setDrawingCacheEnabled(true);
                        v.buildDrawingCache();
                        Bitmap b = v.getDrawingCache();
                        // The drawing cache is copied into a new mutable bitmap, so the listener
                        // receives a bitmap separate from the view's cache.
                        Bitmap bitmapNew = b.copy(b.getConfig(), true);
                        if (mClickListner != null) {

                            // A StickoFragment listener always receives the bitmap. Otherwise
                            // img_type 0 passes both URLs and the name, img_type 2 puts the
                            // overlay URL into the bound view data and passes that, and any other
                            // type makes no call.
                            if (mClickListner instanceof StickoFragment) {
                                mClickListner.onStickerClick(bitmapNew);
                            } else if (mAppItem.img_type == 0) {
                                mClickListner.onZalbeZaClick(stickerUrl, stickoUrl, mAppName);
                            }
                            else if(mAppItem.img_type == 2){
                                esViewData.zalbezaUrl = stickoUrl;
                                mClickListner.onStickerClick(esViewData);
                            }

                        }
                    }
                }
            });
        }


    }

}
