/*
 * Supplies one StickoCoverFlowFragment page per tab of the app at mSelectedAppIndex in mAppArr,
 * and updateIndex switches to another app and rebuilds every page.
 */
package com.jalrorex.ui.custom;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrorex.s.AppPageItem;
import com.jalrorex.ui.SActivity;

import java.util.ArrayList;

public class StickoCoverFlowPagerAdapter extends FragmentStatePagerAdapter {
	public ArrayList<AppPageItem> mAppArr = new ArrayList<AppPageItem>();
	SActivity mContext;
	ViewPager mViewPager;

	ArrayList<String> sms1 = new ArrayList<String>();
	int mSelectedAppIndex = 4;
	public StickoCoverFlowPagerAdapter(SActivity context, FragmentManager fm, ArrayList<AppPageItem> appArr, int appIndex) {
		super(fm);
		mContext = context;
		// clear empties the field's initial list, not appArr; appArr then replaces it, so the
		// caller's list is shared rather than copied.
		mAppArr.clear();
		mAppArr = appArr;
		mSelectedAppIndex = appIndex;
		
	}

	public void updateIndex(int appIndex) {
		mSelectedAppIndex = appIndex;
		// getItemPosition returns POSITION_NONE, so existing pages are rebuilt for the new index.
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
    @Override
    public Fragment getItem(int position) {
        return StickoCoverFlowFragment.newInstance(mSelectedAppIndex, position, mAppArr, mContext);
    }
    
    @Override
    public int getCount() {
        // An app with three tabs gives three pages, at positions 0 to 2.
        return mAppArr.get(mSelectedAppIndex).mTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        		// Titles start at Section 0 because the position is used unchanged.
        		return "Section " + position;
    }
}
