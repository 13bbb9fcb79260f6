package com.vm;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

/**
 * The pager adapter of the pack-list screens (TabActivity; SPTabActivity keeps a field of it). It
 * is CustomTabAdapter: pages added with addFragment, tab views from custom_tab_layout.
 */
public class TabAdapter extends CustomTabAdapter {

    public TabAdapter(FragmentManager fm, Context context) {
        super(fm, context);
    }
}
