/*
 * Loads the user's sticker packs on a background thread, then validates each pack and asks
 * WhatsApp whether it has each one. The result goes back to the UI thread, which shows an error, a
 * no-files message or the list. Once the list is shown, stickerPackList is non-null; onResume and
 * the add result use it to re-check the whitelist flags on another thread and redraw. A
 * global-layout listener fits the number of sticker previews per row to the width of the first
 * visible row.
 */
package com.jalrorex.sapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbeza.main.R;

import java.util.ArrayList;

/**
 * The list of the user's own sticker packs (files/mystickers) as WhatsApp will see them: read
 * back from the app's provider in the background, checked against WhatsApp's rules, each with an
 * add button.
 */
public class EntryActivity extends StickoActivity {
    private static final String TAG = "EntryActivity";
    /**
     * Upper bound on previews per row, whatever the width.
     */
    private static final int STICKER_PREVIEW_DISPLAY_LIMIT = 5;

    private ProgressBar progressBar;
    private TextView errorMessage;
    private RecyclerView packRecyclerView;
    private LinearLayoutManager packLayoutManager;
    private StickerPackListAdapter allStickerPacksListAdapter;
    private ArrayList<StickerPack> stickerPackList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_activity_sticker_packs_list);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        progressBar = findViewById(R.id.entry_activity_progress);
        errorMessage = findViewById(R.id.error_message);
        packRecyclerView = findViewById(R.id.sticker_pack_list);
        packLayoutManager = new LinearLayoutManager(this);
        packLayoutManager.setOrientation(RecyclerView.VERTICAL);
        packRecyclerView.setLayoutManager(packLayoutManager);
        packRecyclerView.addItemDecoration(new DividerItemDecoration(this, packLayoutManager.getOrientation()));
        // Runs on every layout pass; it does nothing until the adapter exists.
        packRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this::recalculateColumnCount);
        loadStickerPacks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pack may have been added in WhatsApp meanwhile.
        if (stickerPackList != null) {
            refreshWhitelistState();
        }
    }

    private void loadStickerPacks() {
        progressBar.setVisibility(View.VISIBLE);
        errorMessage.setVisibility(View.GONE);
        final Activity activity = this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<StickerPack> packs = null;
                String error = null;
                try {
                    packs = StickerPackLoader.fetchStickerPacks(activity);
                    // Validation throws on the first invalid pack, which turns the whole load into
                    // an error, even though packs is already set.
                    for (StickerPack stickerPack : packs) {
                        StickerPackValidator.verifyStickerPackValidity(activity, stickerPack);
                        stickerPack.setIsWhitelisted(WhitelistCheck.isWhitelisted(activity,
                                stickerPack.identifier, StickerPackLoader.AUTHORITY));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error fetching sticker packs", e);
                    // Falls back to toString so the error text is never null when an exception was
                    // caught.
                    error = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                final ArrayList<StickerPack> result = packs;
                final String errorText = error;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have finished while the thread ran; its views are then
                        // not touched.
                        if (isFinishing()) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        // An error takes priority, so result is only read when no exception was
                        // caught, and it is non-null then.
                        if (errorText != null) {
                            errorMessage.setText(getString(R.string.error_message, errorText));
                            errorMessage.setVisibility(View.VISIBLE);
                        } else if (result.isEmpty()) {
                            errorMessage.setText(R.string.no_files_found);
                            errorMessage.setVisibility(View.VISIBLE);
                        } else {
                            showStickerPackList(result);
                        }
                    }
                });
            }
        }).start();
    }

    private void showStickerPackList(ArrayList<StickerPack> packs) {
        stickerPackList = packs;
        allStickerPacksListAdapter = new StickerPackListAdapter(stickerPackList,
                stickerPack -> addStickerPackToWhatsApp(StickerPackLoader.AUTHORITY, stickerPack.identifier, stickerPack.name));
        packRecyclerView.setAdapter(allStickerPacksListAdapter);
    }

    private void refreshWhitelistState() {
        // Captured for the thread; the loop updates the same StickerPack objects that the adapter
        // shows.
        final ArrayList<StickerPack> packs = stickerPackList;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (StickerPack stickerPack : packs) {
                    stickerPack.setIsWhitelisted(WhitelistCheck.isWhitelisted(EntryActivity.this,
                            stickerPack.identifier, StickerPackLoader.AUTHORITY));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is only redrawn if the activity is still alive.
                        if (!isFinishing() && allStickerPacksListAdapter != null) {
                            allStickerPacksListAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * As many previews per row as fit the first visible row, between 1 and
     * STICKER_PREVIEW_DISPLAY_LIMIT.
     */
    private void recalculateColumnCount() {
        if (allStickerPacksListAdapter == null) {
            return;
        }
        // Example: a 400 px image row with 88 px previews fits 4 per row; a row narrower than one
        // preview still gets 1.
        final int previewSize = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        int firstVisibleItemPosition = packLayoutManager.findFirstVisibleItemPosition();
        // The holder is null while the first row is not laid out; the count then waits for a later
        // layout pass.
        StickerPackListItemViewHolder viewHolder = (StickerPackListItemViewHolder) packRecyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition);
        if (viewHolder != null) {
            final int max = Math.max(viewHolder.imageRowView.getMeasuredWidth() / previewSize, 1);
            allStickerPacksListAdapter.setMaxNumberOfStickersInARow(Math.min(STICKER_PREVIEW_DISPLAY_LIMIT, max));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 200 are handled here.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_CANCELED) {
                // A cancel that carries data shows its validation_error text, if any; a cancel
                // without data shows the not-added message.
                if (data != null) {
                    final String validationError = data.getStringExtra("validation_error");
                    if (validationError != null) {
                        MessageDialogFragment.newInstance(R.string.title_validation_error, validationError)
                                .show(getSupportFragmentManager(), "validation error");
                    }
                } else {
                    new StickerPackNotAddedMessageFragment().show(getSupportFragmentManager(), "sticker_pack_not_added");
                }
            } else if (stickerPackList != null) {
                refreshWhitelistState();
            }
        }
    }
}
