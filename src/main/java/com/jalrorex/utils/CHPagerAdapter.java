/*
 * Supplies ViewPager pages and sliding-tab icons from a list of OAppItem. Every page inflates
 * chviewpager_layout with a four-column grid, and that grid lists all apps as CategoryListItem
 * whatever the page position, with taps going to the given OnStickerClickListener. Tab icons come
 * through setIconDrawable: ic_category for position -1 or an app with no tabs, a bundled resource
 * for "native_emoji", and otherwise the first sub-tab's icon loaded from Firebase Storage by
 * Glide. The page count equals the number of apps.
 */
package com.jalrorex.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.android.common.view.ISlidingTab;
import com.jalrorex.newux.GlideApp;
import com.jalrorex.s.CategoryListAdapter;
import com.jalrorex.s.CategoryListItem;
import com.jalrorex.s.OAppItem;
import com.jalrorex.ui.BaseApplication;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;

import java.util.ArrayList;

public class CHPagerAdapter extends PagerAdapter implements ISlidingTab {
    ArrayList<OAppItem> mAppArr;
    private RecyclerView recyclerView;
    private OnStickerClickListener onStickerClickListener;
    private Context mContext;
    private int selectedAppIndex=0;
    /**
     * Root Storage reference, taken when the adapter is built; icon paths are resolved under it in
     * setIconDrawable.
     */
    StorageReference storageRef = FirebaseStorage.getInstance().getReference();

    public CHPagerAdapter(Context context, ArrayList<OAppItem> appArr,OnStickerClickListener stickerClickListener) {
        mContext = context;
        mAppArr = appArr;
        onStickerClickListener=stickerClickListener;
    }
    public void updateIndex(final int itemSelected)
    {
        selectedAppIndex=itemSelected;
        // Makes the ViewPager read getCount again. With PagerAdapter's default getItemPosition,
        // pages already created keep their views.
        notifyDataSetChanged();
    }
    @Override
    public Object instantiateItem(ViewGroup collection, final int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.chviewpager_layout, collection, false);
        // The page is inflated with attachToRoot false and then added by hand. The layout itself
        // is returned as the page key, which isViewFromObject matches by identity and destroyItem
        // removes.
        collection.addView(layout);
        // This field is overwritten for every page, so it holds the list of the page created most
        // recently.
        recyclerView = layout.findViewById(R.id.ch_rec_list);
        GridLayoutManager ly = new GridLayoutManager(
                recyclerView.getContext(),4);
        recyclerView.setLayoutManager(ly);


        ArrayList<CategoryListItem> appItems = new ArrayList<>();
        for (int index = 0; index < mAppArr.size(); index++) {
            appItems.add(
                    new CategoryListItem(mAppArr.get(index).mImagePath, mAppArr.get(index).mAppName, mAppArr.get(index).mPackage,
                            mAppArr.get(index).mIsExternal));
        }
        recyclerView.setAdapter(new CategoryListAdapter(mContext, appItems, onStickerClickListener));

        ArrayList<OSubTabItem> tabItems=mAppArr.get(position).mTabs;

        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return mAppArr.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return "jai ho";
    }

    @Override
    public void setIconDrawable(int position,ImageView drawable) {
        // Position -1 stands for the category tab and gets the generic category icon.
        if (-1==position)
        {
            drawable.setImageResource(R.drawable.ic_category);
            return;
        }
        OAppItem appItem=mAppArr.get(position);
        // "native_emoji" reads mTabs.get(0) without a size check, so an empty tab list throws
        // IndexOutOfBoundsException here.
        if (appItem.mAppName.equals("native_emoji"))
        {
            drawable.setImageResource(appItem.mTabs.get(0).iconRes);
        }
        else if (appItem.mTabs.size()>0)
        {
            OSubTabItem firstTab=appItem.mTabs.get(0);
            final String iconURL = firstTab.iconURL;
            final String mKey = firstTab.mKey;

            StorageReference landingRef = storageRef.child(iconURL);
            // Glide caches the image under ObjectKey(mKey). A new mKey forces a fresh download,
            // while an unchanged key keeps showing the cached icon even if the stored file has
            // changed.
            GlideApp.with(BaseApplication.getContext())
                    .load(landingRef)
                    .signature(new ObjectKey(mKey))
                    .into(drawable);
        }
        else
        {
            drawable.setImageResource(R.drawable.ic_category);
        }
    }

    @Override
    public int getIconDrawableId(int position) {

        // Returns 0 for every position; the icons are set through setIconDrawable instead.
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
