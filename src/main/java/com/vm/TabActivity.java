package com.vm;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalbeza.main.R;

/**
 * The lists of sticker packs in tabs: the user's own packs (WFile), the sticker folders found in
 * storage (SFile), the downloaded packs (SPFile) and the stickers WhatsApp received (TFile). The
 * launch action picks the tab it opens on: ACTION_MY or ACTION_STORAGE.
 * <p>
 * The fragments send the add-to-WhatsApp intents themselves (startActivityForResult, request 200);
 * the result reaches them through the activity's onActivityResult, which is not overridden here.
 */
public class TabActivity extends AppCompatActivity {
    public static final String ACTION_MY = "tab_my";
    public static final String ACTION_STORAGE = "tab_storage";

    // SFile and TFile both ask for the storage permission when their page is made; they are kept
    // apart so that the pager never makes both at once.
    private static final int TAB_MY = 0;
    private static final int TAB_STORAGE = 1;

    private ViewPager viewPager;
    private TabAdapter adapter;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_list);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        findViewById(R.id.container).setVisibility(View.GONE);

        adapter = new TabAdapter(getSupportFragmentManager(), this);
        adapter.addFragment(new WFile(), getString(R.string.tab_my_creation));
        adapter.addFragment(new SFile(), getString(R.string.tab_storage_stickers));
        adapter.addFragment(new SPFile(), getString(R.string.tab_downloaded));
        adapter.addFragment(new TFile(), getString(R.string.tab_whatsapp_stickers));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        if (savedInstanceState == null) {
            viewPager.setCurrentItem(ACTION_STORAGE.equals(getIntent().getAction()) ? TAB_STORAGE : TAB_MY);
        }

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
            if (i == viewPager.getCurrentItem()) {
                adapter.selectTabView(tab.getCustomView());
            } else {
                adapter.unselectTabView(tab.getCustomView());
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                adapter.selectTabView(tab.getCustomView());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                adapter.unselectTabView(tab.getCustomView());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
