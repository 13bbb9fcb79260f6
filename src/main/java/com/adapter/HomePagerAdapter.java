/*
 * Hands the pager a new fragment for each page index. The base adapter calls getItem only when no
 * fragment for that position is attached yet. instantiateItem and destroyItem keep mFragments
 * matched to the fragments that are attached, so getCurrentFragment can return the live instance
 * for a page. Only the current page is resumed; the other pages are held at STARTED.
 */
package com.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.testing.unittesting.newtest.RecentImageFragment;
import com.testing.unittesting.newtest.SPBottomNavFragment;
import com.testing.unittesting.newtest.SentRecFragment;
import com.testing.unittesting.newtest.TenorFragment;
import com.vm.HomeVm;
import com.zalbeza.main.R;

/**
 * The four pages of the home screen: 0 the sticker catalogue with the bottom navigation, 1 the
 * WhatsApp images, 2 the GIFs, 3 the user's own images, where the home screen turns after a new
 * pack was made. The pages take HomeVm from the activity themselves.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    /**
     * The order must match the cases in getItem, and the array's length sets the page count, so
     * adding a page means changing both.
     */
    private static final int[] TITLES = {R.string.home_stickers, R.string.home_storage,
            R.string.home_gif, R.string.home_my_stickers};

    private final Context mContext;
    /**
     * Keyed by page position; it holds only the pages that are currently instantiated.
     */
    private final SparseArray<Fragment> mFragments = new SparseArray<>();

    public HomePagerAdapter(FragmentManager fm, Context context, HomeVm homeVm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return SPBottomNavFragment.newInstance();
            case 1:
                return RecentImageFragment.newInstance();
            case 2:
                return TenorFragment.newInstance();
            // Covers position 3 and any higher index; getCount keeps positions within 0 to 3.
            default:
                return SentRecFragment.newInstance();
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The base adapter may reattach a fragment it already has, for example one restored by the
        // FragmentManager, instead of calling getItem, so the returned instance is the one stored.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for a page that has not been instantiated yet or has been destroyed.
     */
    public Fragment getCurrentFragment(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return mContext.getString(TITLES[position]);
    }
}
