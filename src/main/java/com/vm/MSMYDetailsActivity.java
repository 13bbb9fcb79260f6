package com.vm;

import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalrorex.sapp.BaseActivity;
import com.jalrorex.sapp.StickerContentProvider;
import com.jalrorex.sapp.StickoActivity;
import com.jalrorex.sapp.WhitelistCheck;
import com.jalrorex.ui.custom.TextAlign;
import com.jalrorex.utils.Utils;
import com.vm.pojo.TestRootItem;
import com.zalbeza.main.R;

import java.io.File;

/**
 * Details of a pack the user made (files/mystickers/&lt;name&gt;), passed in the "pack" extra: its
 * stickers in an editable grid (tap a sticker to delete it, the add tile opens the editor on this
 * pack), a delete button for the whole pack ("show_delete_button") and the add-to-WhatsApp button.
 * WhatsApp reads the pack from the app's sticker provider, where its identifier is the folder
 * name.
 */
public class MSMYDetailsActivity extends StickoActivity {
    private static final String TAG = "MSMYDetailsActivity";
    public static final String EXTRA_SHOW_DELETE_BUTTON = "show_delete_button";
    public static final String EXTRA_PACK = "pack";
    public static final String STICKER_PACK_AUTHORITY = "com.zalbeza.main.stickercontentprovider";
    public static final int ADD_PACK = 200;

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private WAMyGridAdapter stickerPreviewAdapter;
    private int numColumns;
    private View addButton;
    private View alreadyAddedText;
    private View divider;

    private TestRootItem testRootItem;

    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_sticker_pack_details);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        testRootItem = (TestRootItem) getIntent().getSerializableExtra(EXTRA_PACK);

        TextView packNameTextView = findViewById(R.id.pack_name);
        ImageView packTrayIcon = findViewById(R.id.tray_image);
        addButton = findViewById(R.id.add_to_whatsapp_button);
        alreadyAddedText = findViewById(R.id.already_added_text);
        divider = findViewById(R.id.divider);

        layoutManager = new GridLayoutManager(this, 1);
        recyclerView = findViewById(R.id.sticker_list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(pageLayoutListener);
        recyclerView.addOnScrollListener(dividerScrollListener);
        stickerPreviewAdapter = new WAMyGridAdapter(this, testRootItem);
        recyclerView.setAdapter(stickerPreviewAdapter);

        packNameTextView.setText(testRootItem.displayname.toUpperCase());
        packTrayIcon.setImageURI(Uri.parse("file://" + new File(testRootItem.file, "icon.png")));

        ImageView deleteButton = findViewById(R.id.delete_btn);
        deleteButton.setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_DELETE_BUTTON, false) ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(MSMYDetailsActivity.this);
            builder.setMessage("Are you sure you want to delete " + testRootItem.displayname.toUpperCase() + " sticker pack?");
            builder.setTitle(android.R.string.dialog_alert_title);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    deletePack(testRootItem);
                    finish();
                }
            });
            builder.setNegativeButton(android.R.string.cancel, null);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        });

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

        findViewById(R.id.adView).setVisibility(View.GONE);
        if (Utils.getInstance(this).showShowADs(this)) {
            showAds();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateAddUI(WhitelistCheck.isWhitelisted(this, testRootItem.name, STICKER_PACK_AUTHORITY));
    }

    private void showAds() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) return;
        AdView adView = findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(new AdRequest.Builder().build());
    }

    private void updateAddUI(boolean added) {
        addButton.setVisibility(added ? View.GONE : View.VISIBLE);
        alreadyAddedText.setVisibility(added ? View.VISIBLE : View.GONE);
    }

    /**
     * The folder is taken by name under files/mystickers, so only a pack of the user's is deleted.
     */
    private void deletePack(TestRootItem pack) {
        if (pack == null || pack.file == null) return;
        try {
            TextAlign.deleteRecursive(new File(getFilesDir() + "/mystickers/" + pack.file.getName()));
        } catch (Exception e) {
            Log.e(TAG, "could not delete " + pack.file, e);
        }
    }

    private void addStickerPackToWhatsApp(TestRootItem pack) {
        // The count follows the grid, whose deletions remove the files from pack.list.
        if (pack.size() < 3) {
            BaseActivity.MessageDialogFragment.newInstance(R.string.min_stickers, "Minimum 3 Stickers Required.")
                    .show(getSupportFragmentManager(), "validation error");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("pack_name", pack.size() + "_" + pack.displayname);
        mFirebaseAnalytics.logEvent("add_pack", bundle);

        StickerContentProvider.setAnimated(WAUtil.getInstance().isAnimatedStickerExist(pack.file));
        addStickerPackToWhatsApp(STICKER_PACK_AUTHORITY, pack.name, pack.displayname.toUpperCase());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
            int minimumColumnWidth = getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size);
            setNumColumns(Math.max(1, recyclerView.getWidth() / minimumColumnWidth));
        }
    };

    private final RecyclerView.OnScrollListener dividerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            divider.setVisibility(recyclerView.computeVerticalScrollOffset() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    };

    private void setNumColumns(int numColumns) {
        if (this.numColumns != numColumns) {
            layoutManager.setSpanCount(numColumns);
            this.numColumns = numColumns;
            stickerPreviewAdapter.notifyDataSetChanged();
        }
    }
}
