/*
 * Shows one locally stored sticker pack, passed in the launching Intent as a serialized
 * TestRootItem under the key pack. It shows the pack's name, its tray icon and a grid of its
 * stickers, and offers deletion behind a confirmation dialog and an optional banner ad. The grid's
 * column count is recomputed from the RecyclerView width on every layout pass, and a divider
 * appears once the list scrolls. The add controls start hidden, and updateAddUI is called only
 * from WhiteListCheckAsyncTask.onPostExecute. Results of an add request come back through
 * onActivityResult under request code ADD_PACK.
 */
package com.vm;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.sapp.StickerPack;
import com.jalrorex.sapp.StickoActivity;
import com.jalrorex.sapp.WhitelistCheck;
import com.jalrorex.ui.custom.TextAlign;
import com.jalrorex.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalbeza.main.R;
import com.vm.pojo.TestRootItem;

import java.io.File;
import java.lang.ref.WeakReference;

public class SPDetailsActivity extends StickoActivity {
    public static final String EXTRA_STICKER_PACK_ID = "sticker_pack_id";
    public static final String EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority";
    public static final String EXTRA_STICKER_PACK_NAME = "sticker_pack_name";

    public static final String EXTRA_STICKER_PACK_WEBSITE = "sticker_pack_website";
    public static final String EXTRA_STICKER_PACK_EMAIL = "sticker_pack_email";
    public static final String EXTRA_STICKER_PACK_PRIVACY_POLICY = "sticker_pack_privacy_policy";
    public static final String EXTRA_STICKER_PACK_TRAY_ICON = "sticker_pack_tray_icon";
    private static final String TAG = "StickerPackDetails";
    public static final String EXTRA_SHOW_UP_BUTTON = "show_up_button";
    public static final String EXTRA_SHOW_DELETE_BUTTON = "show_delete_button";
    public static final String EXTRA_STICKER_PACK_DATA = "sticker_pack";

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private WAGridAdapter stickerPreviewAdapter;
    /**
     * Starts at 0, which no computed count can equal because setNumColumns always receives at
     * least 1, so the first layout pass always applies a span count.
     */
    private int numColumns;
    private View addButton;
    private View alreadyAddedText;
    private View divider;

    private TestRootItem testRootItem;

    private ImageView mDeleteBtn;

    private WhiteListCheckAsyncTask whiteListCheckAsyncTask;
    /**
     * Request code that onActivityResult compares against, and the only code it handles.
     */
    public static final int ADD_PACK = 200;
    FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_sticker_pack_details);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        boolean showUpButton = getIntent().getBooleanExtra(EXTRA_SHOW_UP_BUTTON, false);

        // Every later step reads testRootItem, so the launching Intent must carry a TestRootItem
        // under the key pack.
        testRootItem = (TestRootItem) getIntent().getSerializableExtra("pack");


        TextView packNameTextView=findViewById(R.id.pack_name);
        TextView authorTextView=findViewById(R.id.author);
        ImageView packTrayIcon=findViewById(R.id.tray_image);
        TextView packSizeTextView=findViewById(R.id.pack_size);
        // The whole control section, the add button and the already-added text start hidden, and
        // only updateAddUI makes either of the last two visible.
        FrameLayout whatsappControlssection = findViewById(R.id.whatsapp_controls);
        whatsappControlssection.setVisibility(View.GONE);
        addButton = findViewById(R.id.add_to_whatsapp_button);
        addButton.setVisibility(View.GONE);

        alreadyAddedText= findViewById(R.id.already_added_text);
        alreadyAddedText.setVisibility(View.GONE);
        // Starts with one column as a placeholder, because the real width is unknown until the
        // first layout pass runs pageLayoutListener.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView = findViewById(R.id.sticker_list);
        recyclerView.setLayoutManager(layoutManager);
        // The listener is never removed, so it runs on every layout pass, and setNumColumns
        // ignores passes where the count has not changed.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(pageLayoutListener);
        recyclerView.addOnScrollListener(dividerScrollListener);
        divider = findViewById(R.id.divider);

        mDeleteBtn = (ImageView) findViewById(R.id.delete_btn);

        mDeleteBtn.setVisibility(View.VISIBLE);

        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SPDetailsActivity.this);

                alertDialogBuilder.setMessage("Are you sure you want to delete " + testRootItem.displayname.toUpperCase() + " sticker pack?");
                alertDialogBuilder.setTitle(android.R.string.dialog_alert_title);

                alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The folder is deleted before finish(), so this screen closes rather than
                        // keep showing a pack that no longer exists.
                        deletePack(testRootItem);
                        finish();
                    }
                });

                // A null listener means Cancel only dismisses the dialog.
                alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);


                AlertDialog dialog = alertDialogBuilder.create();

                // Taps outside the dialog do not dismiss it, so the user must choose OK or Cancel
                // explicitly.
                dialog.setCanceledOnTouchOutside(false);

                dialog.show();
            }
        });

        alreadyAddedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent x = getPackageManager().
                        getLaunchIntentForPackage("com.whatsapp");


                startActivity(x);
            }
        });

        // The null check keeps a single adapter for this activity instance, bound to the pack read
        // above.
        if (stickerPreviewAdapter == null) {

            stickerPreviewAdapter = new WAGridAdapter(this, testRootItem);
            recyclerView.setAdapter(stickerPreviewAdapter);
        }

        packNameTextView.setText(this.testRootItem.displayname.toUpperCase());
        packTrayIcon.setImageURI(Uri.parse("file://" + new File(testRootItem.file, "icon.png")));


        // Passes the pack's name as the identifier; the println goes to standard output only.
        addButton.setOnClickListener(v -> {
            System.out.println("sgn pack clicked " + testRootItem.name);
            addStickerPackToWhatsApp(testRootItem.name);
        });


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(showUpButton);
            getSupportActionBar().setTitle(showUpButton
                    ? R.string.title_activity_sticker_pack_details_multiple_pack
                    : R.string.title_activity_sticker_pack_details_single_pack);
        }

            ((AdView) this.findViewById(R.id.adView)).setVisibility(View.GONE);
            // The ad view is hidden first, and showAds runs only when Utils allows ads. showAds
            // then checks connectivity again before showing anything.
            if (Utils.getInstance(SPDetailsActivity.this).showShowADs(SPDetailsActivity.this)) {
                showAds();
            }

    }


    /**
     * Shows the banner only with a network connection. For example, with no active network,
     * activeNetwork is null, isConnected is false, and the view stays GONE with no request sent;
     * when connected, it becomes VISIBLE and a fresh AdRequest is loaded.
     */
    private void showAds() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        AdView adV = (AdView) SPDetailsActivity.this.findViewById(R.id.adView);
        adV.setVisibility(View.GONE);

        if(!isConnected)return;

        adV.setVisibility(View.VISIBLE);
        AdRequest aR = new AdRequest.Builder().build();

        adV.loadAd(aR);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

        @Override
        protected void onResume() {
            super.onResume();
        }

        @Override
        protected void onPause() {
            super.onPause();
        }

        /**
         * Keeps exactly one of the two controls visible: the add button when the pack is not yet
         * added, the already-added text when it is.
         */
        private void updateAddUI(Boolean added) {
            if(added) {
                addButton.setVisibility(View.GONE);
                alreadyAddedText.setVisibility(View.VISIBLE);
            } else {
                addButton.setVisibility(View.VISIBLE);
                alreadyAddedText.setVisibility(View.GONE);
            }
        }

        // Removes the pack's unpacked folder from internal storage; failures are ignored.
        private void deletePack(TestRootItem testRootItem) {
            if(testRootItem == null || testRootItem.file == null) return;

            try {
                // Only the last path segment of testRootItem.file is used. For example, a file
                // named pack7 resolves to filesDir/stickopack/0/pack7 whatever directory the
                // original file sat in.
                File unzipDir =new File(this.getFilesDir()+ "/stickopack/0/" + testRootItem.file.getName());
                TextAlign.deleteRecursive(unzipDir);

            } catch (Exception e) {
            }
        }

        /**
         * Declared static and holding the activity only through a WeakReference, so a background
         * check in progress does not keep a closed activity in memory.
         */
        static class WhiteListCheckAsyncTask extends AsyncTask<StickerPack, Void, Boolean> {

            private final WeakReference<SPDetailsActivity> stickerPackDetailsActivityWeakReference;

            WhiteListCheckAsyncTask(SPDetailsActivity stickerPackListActivity) {
                this.stickerPackDetailsActivityWeakReference = new WeakReference<>(stickerPackListActivity);
            }

            @Override
            protected final Boolean doInBackground(StickerPack... stickerPacks) {
                // Only the first pack passed to execute() is checked.
                StickerPack stickerPack = stickerPacks[0];
                SPDetailsActivity stickerPackDetailsActivity = stickerPackDetailsActivityWeakReference.get();
                // Returns false if the activity was already collected, so the check reports
                // not-added instead of touching a dead screen.
                if (stickerPackDetailsActivity == null) {
                    return false;
                }
                return WhitelistCheck.isWhitelisted(stickerPackDetailsActivity, stickerPack.identifier,
                        "com.zalbeza.main.mystickercontentprovider");
            }

            @Override
            protected void onPostExecute(Boolean isWhitelisted) {
                SPDetailsActivity stickerPackDetailsActivity = stickerPackDetailsActivityWeakReference.get();
                // The activity can be destroyed while the check runs, so the UI is updated only if
                // it still exists.
                if (stickerPackDetailsActivity == null) {
                    return;
                }
                if (isWhitelisted) {
                    stickerPackDetailsActivity.updateAddUI(true);
                } else {
                    stickerPackDetailsActivity.updateAddUI(false);
                }
            }
        }


        private void addStickerPackToWhatsApp(String identifier) {

            // Hands a fixed provider authority, the identifier and WAUtil.SP_STICKER_PACK_NAME to
            // the inherited overload, which does the actual add request.
            addStickerPackToWhatsApp("com.zalbeza.main" + ".spstickercontentprovider", identifier, WAUtil.SP_STICKER_PACK_NAME);

            Bundle eventparams = new Bundle();
            // pack_name joins testRootItem.size() and the display name with an underscore. For
            // example, a size of 12 and a name of Cats give 12_Cats.
            eventparams.putString("pack_name", String.valueOf( this.testRootItem.size() + "_" + (this.testRootItem.displayname)));
            mFirebaseAnalytics.logEvent("add_pack", eventparams);

            String clickp = this.testRootItem.displayname.toUpperCase();
        }


        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // Only cancelled ADD_PACK results are acted on. A cancel that carries data logs its
            // validation_error extra when present, and a cancel with no data shows the not-added
            // message fragment.
            if (requestCode == ADD_PACK) {
                if (resultCode == RESULT_CANCELED) {
                    if (data != null) {
                        final String validationError = data.getStringExtra("validation_error");
                        if (validationError != null) {
                            Log.e(TAG, "Validation failed:" + validationError);
                        }
                    } else {
                        new StickoActivity.StickerPackNotAddedMessageFragment()
                                .show(getSupportFragmentManager(), "sticker_pack_not_added");
                    }

                }
            }
        }


        private final ViewTreeObserver.OnGlobalLayoutListener pageLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // For example, a width of 1080 px and a minimum column width of 300 px give 3
                // columns. Math.max keeps at least one column when the width is 0 or narrower than
                // the minimum.
                int screenWidth = recyclerView.getWidth();
                int minimumColumnWidth = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size);
                SPDetailsActivity.this.setNumColumns(Math.max(1, screenWidth / minimumColumnWidth));
            }
        };

        private final RecyclerView.OnScrollListener dividerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                updateDivider(recyclerView);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateDivider(recyclerView);
            }

            private void updateDivider(RecyclerView recyclerView) {
                // A positive offset means the list has scrolled away from the top. INVISIBLE hides
                // the divider without freeing its space, so the layout does not jump when it
                // toggles.
                boolean isRecyclerScrollable = recyclerView.computeVerticalScrollOffset() > 0;
                if (SPDetailsActivity.this.divider != null) {
                    SPDetailsActivity.this.divider.setVisibility(isRecyclerScrollable ? View.VISIBLE : View.INVISIBLE);
                }
            }
        };

        private void setNumColumns(int numColumns) {
            // Acts only on a change, so repeated layout passes with the same width neither reset
            // the span count nor rebind every item.
            if (this.numColumns != numColumns) {
                layoutManager.setSpanCount(numColumns);
                this.numColumns = numColumns;
                if (stickerPreviewAdapter != null) {
                    stickerPreviewAdapter.notifyDataSetChanged();
                }
            }
        }

}
