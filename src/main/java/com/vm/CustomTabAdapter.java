/*
 * Feeds a fragment pager from two parallel lists, one of fragments and one of titles, where index
 * i of each belongs to the same page; the page count follows the fragment list. It also builds a
 * custom tab view showing a page's title and restyles such views as selected or unselected.
 */
package com.vm;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalbeza.main.R;

import java.util.ArrayList;
import java.util.List;

public class CustomTabAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();
    private Context mContext;

    public CustomTabAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        // Both lists grow together so getPageTitle and getTabView find the right title for each
        // fragment position.
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public View getTabView(int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_tab_layout, null);
        TextView textView = view.findViewById(R.id.title);
        textView.setText(mFragmentTitleList.get(position));
        return view;
    }

    public void selectTabView(View v) {
        // A tab without a custom view passes null and is left unchanged.
        if (v == null) {
            return;
        }

        TextView textView = v.findViewById(R.id.title);
        textView.setBackgroundResource(R.drawable.cutom_tab_border_selected);
        textView.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
    }

    public void unselectTabView(View v) {
        if (v == null) {
            return;
        }

        TextView textView = v.findViewById(R.id.title);
        textView.setBackgroundResource(R.drawable.cutom_tab_border_unselected);
        // Unselected tabs use fixed grey text; selected ones use the theme's colorPrimaryDark.
        textView.setTextColor(Color.parseColor("#757575"));
    }
}
