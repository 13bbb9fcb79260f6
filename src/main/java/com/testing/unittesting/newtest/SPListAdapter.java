/*
 * Backs a RecyclerView with sticker-pack items read from Firestore, with native ads placed among
 * them. The constructor calls updateList, which reads every DocumentReference in the parent item's
 * list. Only when all reads succeed does it turn each snapshot into an SPItem, add it to the
 * parent through addSPItem, copy the parent's splist into the shared mStickerPackList, and then
 * either insert ads through updateNativeAds or refresh. getItemViewType picks a layout for each
 * entry: ads get the ad layout, items with child references and a grid or hlist handler get a
 * nested list holder, and all others get an image tile. Clicking an image tile reads its position
 * back from the view id set during bind, then opens the Play Store, a frame grid or one of two
 * activities.
 */
package com.testing.unittesting.newtest;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.sp.SPBottomNavActivity;
import com.jalrorex.ui.sp.SPStickerActivity;
import com.jalrorex.utils.FirebaseUtil;
import com.jalrorex.utils.FormatUtil;
import com.jalrorex.utils.OUtils;
import com.jalrorex.v.SPFActivity;
import com.lannolix.pojo.SPItem;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.renrato.AdHomeViewHolder;
import com.zalbeza.main.R;
import com.testing.unittesting.temp.RVH;
import com.vm.WAUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SPListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Mixed list of SPItem and NativeAd entries, indexed by adapter position; getValueAt casts to
     * SPItem, so it must only be called for positions that hold items.
     */
    ArrayList<Object> mStickerPackList = new ArrayList<>();
    Context mContext;
    /**
     * Position of the first inserted ad; updateNativeAds lowers it to 1 when only one item is
     * present and nothing raises it again.
     */
    private int AD_FIRST_INDEX = 5;
    /**
     * The three view-type values must stay distinct, because onCreateViewHolder and
     * onBindViewHolder both switch on them.
     */
    static private final int CATEGORY_TYPE_IMAGE = 1;

    static private final int CATEGORY_TYPE_LIST = 2;
    //variable for native ad
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 3;


    SPItem mSPItem;
    //for native ad
    private ArrayList<NativeAd> mNativeAdList = new ArrayList<>();
    /**
     * Root storage reference; banner paths are resolved as children of it in ViewHolder.bind.
     */
    StorageReference storageRef = FirebaseStorage.getInstance().getReference();

    /**
     * adList is stored by reference, so the shuffle in updateNativeAds reorders the caller's list
     * as well.
     */
    public SPListAdapter(Context mContext, SPItem mSPItem, ArrayList<NativeAd> adList) {
        this.mContext = mContext;
        this.mSPItem = mSPItem;
        this.mNativeAdList = adList;
        // Loading finishes asynchronously, so getItemCount returns 0 until the Firestore reads
        // complete and a notifyDataSetChanged runs.
        updateList(mSPItem, mContext);
    }

    /**
     * Null or empty URLs are ignored without feedback; any other URL goes to whatever app handles
     * ACTION_VIEW.
     */
    private void openPlayStore(String url) {
        if (!FormatUtil.isNullOrEmpty(url)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            mContext.startActivity(i);
        }
    }

    /**
     * Passes the frame folder, the frame count and the file extension to SPFActivity as extras
     * named path, count and ext.
     */
    private void openFrameGrid(SPItem item) {
        Intent intent = new Intent();
        intent.setClass(mContext, SPFActivity.class);
        intent.putExtra("path", getFPath(item));
        intent.putExtra("count", getFrameCount(item));
        intent.putExtra("ext", item.getExt());
        mContext.startActivity(intent);
    }

    /**
     * Appends frame/ to the base path, so a base of packs/a/ gives packs/a/frame/.
     */
    private String getFPath(SPItem item) {
        String base = FirebaseUtil.getInstance().getFPath(item, mContext);
        return base + "frame/";
    }

    private int getFrameCount(SPItem item) {
        return WAUtil.getInstance().getFrameCount(item, mContext);
    }


    public SPItem getValueAt(int position) {
        return (SPItem) mStickerPackList.get(position);
    }

    /**
     * An item gets the nested list layout only when it has at least one child reference and its
     * handler is grid or hlist; sc and bc are excluded, and null items or any other handler fall
     * back to the image tile. For example, count 3 with grid gives CATEGORY_TYPE_LIST, while count
     * 0 with grid gives CATEGORY_TYPE_IMAGE.
     */
    private int getViewType(SPItem item) {
        if (item == null) return CATEGORY_TYPE_IMAGE;
        int count = item.getDocumentRefChildCount();
        if ((count) > 0) {
            if (!item.handler.equals("sc") && !item.handler.equals("bc")) {
                if (item.handler.equals("grid") || item.handler.equals("hlist")) {
                    return CATEGORY_TYPE_LIST;
                }
            }
        }
        return CATEGORY_TYPE_IMAGE;
    }

    @Override
    public int getItemViewType(int position) {
        Object aap = mStickerPackList.get(position);
        if (aap instanceof NativeAd) {
            // Ad banner.
            return UNIFIED_NATIVE_AD_VIEW_TYPE;
        } else {
            return getViewType((SPItem) aap);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        switch (viewType) {
            case CATEGORY_TYPE_IMAGE:
                view = LayoutInflater.from(mContext).inflate(R.layout.sp_list_item, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            case CATEGORY_TYPE_LIST:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_sp_rvh, parent, false);
                viewHolder = new RVH(view);
                break;
            // Ads return their own holder at once; the two item types fall through to the shared
            // return.
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_home, parent, false);
                return new AdHomeViewHolder(adView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case CATEGORY_TYPE_IMAGE:
                ViewHolder holderImg = (ViewHolder) holder;
                holderImg.bind(getValueAt(position));
                // The position is stored as the view id so the click listener can find the item;
                // it is the position at the last bind, which is why every bind rewrites it.
                holderImg.mView.setId(position);
                break;
            case CATEGORY_TYPE_LIST:
                RVH holderList = (RVH) holder;
                holderList.bind(getValueAt(position));
                holderList.mView.setId(position);
                break;
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                NativeAd nativeAd = (NativeAd) mStickerPackList.get(position);
                NativeAdView adView = ((AdHomeViewHolder) holder).getAdView();
                populateNativeAdViewSticko(nativeAd, adView);
                break;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mCatImage;
        public final ProgressBar progressBar;
        public final TextView ad_txt;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mCatImage = (ImageView) view.findViewById(R.id.m_image);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            ad_txt = (TextView) view.findViewById(R.id.ad_txt);
            this.progressBar.setVisibility(View.INVISIBLE);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the view id holds the adapter position set in onBindViewHolder
                    int id = v.getId();
                    SPItem item = getValueAt(id);
                    // The value 2012 goes to the Play Store and 200 goes to the frame grid.
                    // Otherwise an item with child references opens the bottom-nav screen and one
                    // without opens the sticker screen, both after handing the item to
                    // FirebaseUtil.setSpItem.
                    if (item.img_type == 2012) {
                        openPlayStore(item.play_url);
                    } else if (item.img_type == 200) {
                        openFrameGrid(item);
                    } else if (!FormatUtil.isNullOrEmpty(item.list)) {
                        Intent intent = new Intent();
                        FirebaseUtil.getInstance().setSpItem(item);
                        intent.setClass(v.getContext(), SPBottomNavActivity.class);
                        v.getContext().startActivity(intent);
                    } else {
                        System.out.println("spItem tel" + item.tel);
                        Intent intent = new Intent();
                        FirebaseUtil.getInstance().setSpItem(item);
                        intent.setClass(v.getContext(), SPStickerActivity.class);
                        v.getContext().startActivity(intent);
                    }
                }
            });

        }

        public void bind(SPItem item) {
            ad_txt.setVisibility(View.GONE);
            // The ad label is reset on every bind because holders are recycled, then shown only
            // for img_type 2012, the same value the click handler sends to the Play Store.
            if (item.img_type == 2012) ad_txt.setVisibility(View.VISIBLE);
            String banner = item.ic_banner;
            // "unknown" means no banner path is stored, so one is derived from item.path. With no
            // path the image view is cleared and the bind stops here.
            if (banner.equalsIgnoreCase("unknown")) {
                if (FormatUtil.isNullOrEmpty(item.path)) {
                    mCatImage.setImageDrawable(null);
                    return;
                } else {
                    banner = WAUtil.getInstance().encryptedBannerPath(item, mContext);
                }
            }
            // The progress bar is made visible before loading and passed to loadImage together
            // with the image view.
            StorageReference imgRef = storageRef.child(banner);
            progressBar.setVisibility(View.VISIBLE);
            FirebaseUtil.getInstance().loadImage(imgRef, mCatImage, progressBar);
        }
    }

    @Override
    public int getItemCount() {
        return mStickerPackList.size();
    }

    private void updateList(final SPItem item, final Context context) {
        System.out.println((item.splist == null ? 0 : item.splist.size()) + "<-- mStickerPackList size before" + mStickerPackList.size() + "-->" + (item.list == null ? 0 : item.list.size()));
        // splist is read back after the addSPItem calls, so it is emptied first along with the
        // adapter list before the new load fills it.
        mStickerPackList.clear();
        if (item != null && item.splist != null)
            item.splist.clear();
        // Read once and passed to every addSPItem call in the success listener.
        String count = OUtils.getInstance().getRemoteStickerCount();

        List<DocumentReference> drlist = item.list;
        // With no references the method returns with both lists empty and does not call
        // notifyDataSetChanged.
        if (drlist == null || drlist.size() == 0) {
            return;
        }

        List<Task<?>> tasks = new ArrayList<Task<?>>();

        for (DocumentReference docRef : drlist) {
            tasks.add(docRef.get());
        }

        // whenAllSuccess returns results in the order of the tasks list, so snapshots follow the
        // order of item.list; if any read fails the success listener does not run and the list
        // stays empty.
        Tasks.whenAllSuccess(tasks)
                .addOnSuccessListener(new OnSuccessListener<List<Object>>() {
                    @Override
                    public void onSuccess(List<Object> snaps) {
                        System.out.println("mStickerPackList size success");
                        for (DocumentSnapshot snap : (List<DocumentSnapshot>) ((List<?>) snaps)) {
                            SPItem i = snap.toObject(SPItem.class);
                            System.out.println("mStickerPackList size loading");
                            // Snapshots that map to null are skipped; each kept item is given the
                            // snapshot's document id.
                            if (i == null) continue;
                            i.id = snap.getId();
                            item.addSPItem(mContext, i, count);
                            System.out.println("mStickerPackList size added");
                        }
                        // The adapter list is rebuilt from splist, not from the snapshots, so what
                        // addSPItem keeps decides what is shown.
                        int size1 = item.splist.size();
                        for (int x = 0; x < size1; x++) {
                            mStickerPackList.add(item.splist.get(x));
                        }
                        System.out.println("mStickerPackList size " + mStickerPackList.size());
                        // Ads are inserted only when there is at least one item and a non-empty ad
                        // list; updateNativeAds calls notifyDataSetChanged itself, so each branch
                        // refreshes once.
                        if (size1 > 0 && !FormatUtil.isNullOrEmpty(mNativeAdList)) {
                            updateNativeAds(mNativeAdList);
                        } else {
                            System.out.println("notifyDataSetChanged");
                            notifyDataSetChanged();
                        }
                    }
                });

    }

    /**
     * Public so ads that arrive later can be merged in: old NativeAd entries are removed, the
     * given list is shuffled and ad i is inserted at AD_FIRST_INDEX + 5 * i. With 12 items and 3
     * ads, ad 0 goes to 5 (size 13) and ad 1 to 10 (size 14); ad 2 would go to 15, which is above
     * 14, so it is left out.
     */
    public void updateNativeAds(ArrayList<NativeAd> mNativeAdList) {

        System.out.println("testing observeNativeAdList observed BEFORE" + mNativeAdList.size());
        if (FormatUtil.isNullOrEmpty(mNativeAdList) || FormatUtil.isNullOrEmpty(mStickerPackList))
            return;
        System.out.println("testing observeNativeAdList observed AFTER" + mNativeAdList.size());
        this.mNativeAdList = mNativeAdList;
        //shuffling
        Collections.shuffle(mNativeAdList);
        // With a single item, index 5 would be past the end, so the first ad goes right after the
        // item at index 1.
        if (mStickerPackList.size() == 1) {
            AD_FIRST_INDEX = 1;
        }
        //clearing previous ads
        for (int i = 0; i < mStickerPackList.size(); i++) {
            if (mStickerPackList.get(i) instanceof NativeAd) {
                mStickerPackList.remove(i);
                // Stepping the index back after a removal makes sure the element that shifts into
                // slot i is also checked.
                i--;
            }
        }


        // Place a native ad at AD_FIRST_INDEX and then after every 5th position.
        for (int i = 0; i < mNativeAdList.size(); i++) {
            int index = AD_FIRST_INDEX + i * 5;
            // Compared with the current size, which grows with each inserted ad; an index equal to
            // the size appends at the end, and a larger index skips that ad.
            if (index <= mStickerPackList.size()) {
                mStickerPackList.add(index, mNativeAdList.get(i));
            }
        }

        notifyDataSetChanged();
    }


    //new function to populate native ad
    private void populateNativeAdViewSticko(NativeAd nativeAd,
                                            NativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Only the icon is treated as optional; headline, body and call-to-action are set
        // unconditionally.
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

}
