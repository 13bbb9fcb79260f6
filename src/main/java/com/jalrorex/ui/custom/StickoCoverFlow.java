/*
 * Hosts a ViewPager of StickoFragment pages with a sliding tab strip for one app chosen from a
 * list supplied by AppGridVM. After onFinishInflate has inflated coverflow_images, setActivity
 * gets the activity-scoped AppGridVM and observes its app list. Each emitted list is stored in
 * mOAppList, and showStickers(0, true) builds a fresh pager adapter for app 0 and rebinds the tab
 * strip. The inner adapter reads mOAppList and mSelectedAppIndex from the outer view, so both must
 * be set before the pager asks for pages.
 */
package com.jalrorex.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.android.common.view.ISlidingTab;
import com.android.common.view.SlidingTabLayout;
import com.jalrorex.newux.AppGridVM;
import com.jalrorex.newux.GlideApp;
import com.jalrorex.s.SGridAdapter;
import com.jalrorex.s.StickoFragment;
import com.jalrorex.ui.BaseApplication;
import com.jalrorex.ui.SActivity;
import com.bumptech.glide.signature.ObjectKey;
import com.lannolix.pojo.StickoAppItem;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;

import java.util.ArrayList;

public class StickoCoverFlow extends RelativeLayout {
	public static final String STR = "window";
	private Context mContext;
	SlidingTabLayout mSlidingTabLayout;

	ArrayList<StickoAppItem> mOAppList;
	private int mSelectedAppIndex;
	private GridView mGrid;
	private SGridAdapter mAdapter;
	private AppGridVM mAppGridVM;
	private SActivity mActivity;
	private CheckBox fontCheckBox;
	/**
	 * The pager adapter that provides a fragment for each page.
	 */
	AppSectionsPagerAdapter mAppSectionsPagerAdapter;

	/**
	 * The {@link ViewPager} that will display the pages
	 */
	ViewPager mViewPager;
	/**
	 * Root of the default Firebase Storage bucket; app icon paths are resolved as children of it.
	 */
	StorageReference storageRef = FirebaseStorage.getInstance().getReference();
    TabLayout mTabLayout;

	public StickoCoverFlow(Context context) {
		super(context);
		mContext = context;
	}

	public StickoCoverFlow(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater mInflater = ((Activity)mContext).getLayoutInflater();
    	mInflater.inflate(R.layout.coverflow_images, this);
	}
	
	private void observeAppList() {
		// With the activity as lifecycle owner, updates arrive only while the activity is started,
		// and the observer is removed when it is destroyed.
		mAppGridVM.getAppList().observe(mActivity, new Observer<ArrayList<StickoAppItem>>() {
			@Override
			public void onChanged(ArrayList<StickoAppItem> oAppList) {
				mOAppList = oAppList;
				showStickers(0, true);
			}
		});
		
	}
	
	/**
	 * Call after inflation, since it looks up the pager among the inflated children.
	 */
	public void setActivity(SActivity sActivity) {
		mActivity = sActivity;
		mViewPager = (ViewPager)findViewById(R.id.pager);
		mAppGridVM = new ViewModelProvider(mActivity).get(AppGridVM.class);
		observeAppList();
		
	}

	public void showStickers(int appIndex, boolean updateTabs) {
		mSelectedAppIndex = appIndex;
		FragmentManager fm = mActivity.getSupportFragmentManager();
		// A new adapter is created on every call, so pages built for the previously selected app
		// are not reused.
		mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(fm);
		mViewPager = (ViewPager)findViewById(R.id.pager);
		mViewPager.setAdapter(mAppSectionsPagerAdapter);
		mAppSectionsPagerAdapter.notifyDataSetChanged();
		updateStickers(updateTabs);
		
	}
	

	public class AppSectionsPagerAdapter extends FragmentStatePagerAdapter implements ISlidingTab{
		public AppSectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			// Each page receives the selected app index, its own position and the whole app list.
			return StickoFragment.newInstance(mSelectedAppIndex, position, mOAppList);
		}

		@Override
		public int getCount() {
			// A native_emoji app gets one page per tab plus a leading category page, so three tabs
			// give four pages; every other app gets exactly two pages.
			StickoAppItem stickoApp = mOAppList.get(mSelectedAppIndex);
			if (stickoApp.appName.equals("native_emoji")) {
				//if library.. add one page for category
				return stickoApp.mTabs.size()+1;
			} else {
				return 2;
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "Section " + (position + 1);
		}

		@Override
	    public int getItemPosition(Object object) {
	        // POSITION_NONE makes the pager drop and recreate every page whenever
	        // notifyDataSetChanged runs.
	        return POSITION_NONE;
	    }
		
		@Override
		public void setIconDrawable(int position, ImageView view) {
			// Page 0 is the category page for every app, so tab icons for later pages are looked
			// up one index lower.
			if (position == 0) {
				view.setImageResource(R.drawable.ic_category);
				return;
			}
			position = position -1;
			StickoAppItem stickoApp = mOAppList.get(mSelectedAppIndex);
			
			if (stickoApp.appName.equals("native_emoji")) {
				view.setImageResource(stickoApp.mTabs.get(position).iconRes);
				return;
			}
			String iconURL = stickoApp.iconURL;
			String version = stickoApp.date;
			StorageReference pathReference = storageRef.child(iconURL);
			
	        // The date is used as the Glide cache signature, so a changed date makes Glide fetch
	        // the icon again instead of serving the cached one.
	        GlideApp.with(BaseApplication.getContext())
            .load(pathReference)
            .signature(new ObjectKey(version))
            .into(view);
			
		}

		@Override
		public int getIconDrawableId(int position) {
			return 0;
		}
		
		
	}
	
	private void updateStickers(boolean updateTabs) {
		mSlidingTabLayout = (SlidingTabLayout)findViewById(R.id.tab_layout);
		mSlidingTabLayout.setCustomTabView(R.layout.custom_tab, R.id.tab_textview);
		
		mSlidingTabLayout.setViewPager(mViewPager);
		
		// Runs one second later on the UI thread and scrolls the tab strip back to its start.
		mSlidingTabLayout.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mSlidingTabLayout.fullScroll(FOCUS_LEFT);
			}
		}, 1000);
		
		// When updateTabs is false the pager animates to page 1, the first page after the category
		// page.
		if (!updateTabs) {
			mViewPager.setCurrentItem(1, true);
		}
	    
	}

}
