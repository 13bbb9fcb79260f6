/*
 * Shows the pack read from the intent and keeps the add-to-WhatsApp control current. onCreate
 * builds the sticker grid, header and listeners. onResume asks WhitelistCheck whether WhatsApp
 * already has the pack and switches between the add button and the already-added text. A tap on
 * the add button checks the sticker count, logs the add, sets the provider's animated flag and
 * passes the pack to the inherited StickoActivity call. Subclasses change the screen by overriding
 * getLayoutId, createStickerAdapter, getTrayIcon and getMinStickersMessage, which onCreate calls
 * after testRootItem is set.
 */
package com.vm;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalrorex.sapp.BaseActivity;
import com.jalrorex.sapp.StickerContentProvider;
import com.jalrorex.sapp.StickoActivity;
import com.jalrorex.sapp.WhitelistCheck;
import com.jalrorex.utils.Utils;
import com.vm.pojo.TestRootItem;
import com.zalbeza.main.R;

import java.io.File;

/**
 * Read-only details of a sticker folder found in storage, or of a chunk of WhatsApp's received
 * stickers ("recent"), passed in the "pack" extra: its stickers in a grid and the add-to-WhatsApp
 * button. WhatsApp reads the pack from the app's sticker provider under the pack's name (md5 of
 * the folder path, or recent / recent_N).
 */
public class MSDetailsActivity extends StickoActivity {
    private static final String TAG = "MSDetailsActivity";
    public static final String EXTRA_PACK = "pack";
    public static final String STICKER_PACK_AUTHORITY = "com.zalbeza.main.stickercontentprovider";
    public static final int ADD_PACK = 200;

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private RecyclerView.Adapter<?> stickerPreviewAdapter;
    private int numColumns;
    private View addButton;
    private View alreadyAddedText;
    private View divider;

    protected TestRootItem testRootItem;

    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Must be assigned before createStickerAdapter and getTrayIcon run, because overrides of
        // both read it. An intent without the extra leaves it null, and the pack-name line below
        // then throws NullPointerException.
        testRootItem = (TestRootItem) getIntent().getSerializableExtra(EXTRA_PACK);

        TextView packNameTextView = findViewById(R.id.pack_name);
        TextView packSizeTextView = findViewById(R.id.pack_size);
        ImageView packTrayIcon = findViewById(R.id.tray_image);
        addButton = findViewById(R.id.add_to_whatsapp_button);
        alreadyAddedText = findViewById(R.id.already_added_text);
        divider = findViewById(R.id.divider);

        // Starts with one column. pageLayoutListener sets the real count once the list has a
        // width.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView = findViewById(R.id.sticker_list);
        recyclerView.setLayoutManager(layoutManager);
        // Runs on every layout pass. setNumColumns ignores a count that has not changed, so
        // repeated passes at the same width do nothing.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(pageLayoutListener);
        recyclerView.addOnScrollListener(dividerScrollListener);
        stickerPreviewAdapter = createStickerAdapter();
        recyclerView.setAdapter(stickerPreviewAdapter);

        // As in the pack lists, a displayname of "0" is the storage root.
        packNameTextView.setText(testRootItem.displayname.equalsIgnoreCase("0") ? "Storage" : testRootItem.displayname.toUpperCase());
        packSizeTextView.setText(testRootItem.size() + " Stickers");
        File trayIcon = getTrayIcon();
        if (trayIcon != null) {
            packTrayIcon.setImageURI(Uri.parse("file://" + trayIcon));
        }

        addButton.setOnClickListener(v -> addStickerPackToWhatsApp(testRootItem));

        alreadyAddedText.setOnClickListener(v -> {
            Intent intent = getPackageManager().getLaunchIntentForPackage(WhitelistCheck.CONSUMER_WHATSAPP_PACKAGE_NAME);
            if (intent != null) {
                startActivity(intent);
            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_activity_sticker_pack_details_single_pack);
        }

        // The ad slot stays hidden unless ads are enabled and showAds finds a connection.
        findViewById(R.id.adView).setVisibility(View.GONE);
        if (Utils.getInstance(this).showShowADs(this)) {
            showAds();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked here rather than in onCreate, so coming back from WhatsApp after an add updates
        // the buttons. The lookup uses the pack name under this app's provider authority.
        updateAddUI(WhitelistCheck.isWhitelisted(this, testRootItem.name, STICKER_PACK_AUTHORITY));
    }

    protected int getLayoutId() {
        return R.layout.sticker_pack_details;
    }

    protected RecyclerView.Adapter<?> createStickerAdapter() {
        return new WAGridAdapter(this, testRootItem);
    }

    /** A storage folder has no tray icon of its own; its first sticker stands for it. */
    protected File getTrayIcon() {
        return testRootItem.size() > 0 ? testRootItem.list.get(0) : null;
    }

    protected String getMinStickersMessage() {
        return "Minimum 3 Stickers Required.\n\nDownlaod more 'png' or 'webp' files from internet to use them as Whatsapp Sticker.\n\n Note: Please make sure that you own the rights of the image/content that you are downloading.";
    }

    private void showAds() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // With no active or connecting network, no ad is requested and the slot stays GONE.
        if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) return;
        AdView adView = findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(new AdRequest.Builder().build());
    }

    private void updateAddUI(boolean added) {
        addButton.setVisibility(added ? View.GONE : View.VISIBLE);
        alreadyAddedText.setVisibility(added ? View.VISIBLE : View.GONE);
    }

    private void addStickerPackToWhatsApp(TestRootItem pack) {
        // A pack of 0 to 2 stickers only gets the dialog and is never sent to WhatsApp. The
        // wording comes from getMinStickersMessage so subclasses can change it.
        if (pack.size() < 3) {
            BaseActivity.MessageDialogFragment.newInstance(R.string.min_stickers, getMinStickersMessage())
                    .show(getSupportFragmentManager(), "validation error");
            return;
        }
        Bundle bundle = new Bundle();
        // The event name is the count and display name, e.g. 12 stickers in "cats" logs "12_cats".
        bundle.putString("pack_name", pack.size() + "_" + pack.displayname);
        mFirebaseAnalytics.logEvent("add_pack", bundle);

        // Set before the hand-off, from the pack's folder, so the provider serves the pack with
        // the matching animated flag.
        StickerContentProvider.setAnimated(WAUtil.getInstance().isAnimatedStickerExist(pack.file));
        // The inherited overload takes the provider authority, the identifier the provider knows
        // the pack by, and the name shown in WhatsApp.
        addStickerPackToWhatsApp(STICKER_PACK_AUTHORITY, pack.name, pack.displayname.toUpperCase());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled result under ADD_PACK is handled. With data, a validation_error extra
        // is logged. With no data, the not-added dialog is shown. Cancelled data without that
        // extra does nothing.
        if (requestCode == ADD_PACK && resultCode == RESULT_CANCELED) {
            if (data != null) {
                String validationError = data.getStringExtra("validation_error");
                if (validationError != null) {
                    Log.e(TAG, "Validation failed:" + validationError);
                }
            } else {
                new StickoActivity.StickerPackNotAddedMessageFragment()
                        .show(getSupportFragmentManager(), "sticker_pack_not_added");
            }
        }
    }

    private final ViewTreeObserver.OnGlobalLayoutListener pageLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Columns are as many whole minimum widths as fit. A 1080 px list with a 240 px
            // minimum gives 1080 / 240 = 4. A list narrower than one column still gets max(1, 0) =
            // 1.
            int minimumColumnWidth = getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size);
            setNumColumns(Math.max(1, recyclerView.getWidth() / minimumColumnWidth));
        }
    };

    private final RecyclerView.OnScrollListener dividerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The divider appears once the list is scrolled past its top. INVISIBLE keeps its
            // space, so the layout does not shift.
            divider.setVisibility(recyclerView.computeVerticalScrollOffset() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    };

    private void setNumColumns(int numColumns) {
        // Skipping an unchanged count avoids a full rebind on every layout pass. A changed count
        // rebinds every cell for the new column width.
        if (this.numColumns != numColumns) {
            layoutManager.setSpanCount(numColumns);
            this.numColumns = numColumns;
            stickerPreviewAdapter.notifyDataSetChanged();
        }
    }
}
