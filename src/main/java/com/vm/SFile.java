/*
 * Fragment that lists sticker packs found in storage and sends a chosen pack to WhatsApp.
 * onCreateView shows an ad when online and, once the media-read permission is granted, calls
 * observeAppList. That method subscribes to FirstVM's root list and asks it to refresh; each
 * non-empty result is filtered through WAUtil and shown in a vertical list. An add-button tap
 * checks the pack size, picks the consumer or business WhatsApp target by whitelist state, and
 * starts the enable-pack intent. onActivityResult logs the outcome and, on success, re-filters and
 * refreshes the list; stickerPack carries the chosen pack between the tap and the result.
 */
package com.vm;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.sapp.BaseActivity;
import com.jalrorex.sapp.WhitelistCheck;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalbeza.main.R;
import com.vm.pojo.TestRootItem;

import java.util.ArrayList;

public class SFile extends Fragment {
    /**
     * Both permission branches use this request code, and onRequestPermissionsResult matches on
     * it.
     */
    public static final int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 5;

    private static final int STICKER_PREVIEW_DISPLAY_LIMIT = 5;
    private static final String TAG = "SFile";

    /**
     * Holds the last filtered list, which onActivityResult filters again after a successful add.
     */
    ArrayList<TestRootItem> mRootItemList;

    private RecyclerView packRecyclerView;

    FirstVM mFirstVM;

    LinearLayoutManager packLayoutManager;

    CategoryListAdapter allStickerPacksListAdapter;

    TextView noFileTxt;
    ProgressBar progressBar;

    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        final View view = inflater.inflate(R.layout.fragment_one, container, false);
        noFileTxt = view.findViewById(R.id.no_file_txt);
        progressBar = view.findViewById(R.id.loading_progress);
        packRecyclerView = view.findViewById(R.id.sticker_pack_list);
        // ViewModelProvider(this) scopes FirstVM to this fragment, so it is not shared with the
        // activity or with other fragments.
        mFirstVM = new ViewModelProvider(this).get(FirstVM.class);
        showAds(view);
        // From API 33, reading images needs READ_MEDIA_IMAGES instead of READ_EXTERNAL_STORAGE;
        // both branches otherwise behave the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED) {
                observeAppList();
            } else {
                // Requesting through the fragment routes the answer to this fragment's
                // onRequestPermissionsResult, which loads the list if permission is granted.
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                        REQUEST_PERMISSION_READ_EXTERNAL_STORAGE
                );
            }
        } else {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                observeAppList();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION_READ_EXTERNAL_STORAGE
                );
            }
        }

        return view;
    }

    private void showAds(View view) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network, which counts as offline
        // below.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        AdView mAdView = view.findViewById(R.id.adView);
        // The ad is hidden first, so when offline it stays hidden and no request is made.
        mAdView.setVisibility(View.GONE);
        if (!isConnected) return;
        mAdView.setVisibility(View.VISIBLE);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }


    private void showStickerPackList(ArrayList<TestRootItem> trayImagesCollectionItemResults) {
        // Each non-empty emission builds a new adapter and layout manager, while the post-add
        // refresh goes through updateStickerPackList.
        allStickerPacksListAdapter = new CategoryListAdapter(getActivity(), trayImagesCollectionItemResults, onAddButtonClickedListener, false);
        packRecyclerView.setAdapter(allStickerPacksListAdapter);
        packLayoutManager = new LinearLayoutManager(getActivity());
        packLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        packRecyclerView.setLayoutManager(packLayoutManager);
    }

    private void updateStickerPackList(ArrayList<TestRootItem> trayImagesCollectionItemResults) {
        // Before the first showStickerPackList no adapter exists, so an update at that point is
        // ignored.
        if (allStickerPacksListAdapter != null) {
            allStickerPacksListAdapter.update(trayImagesCollectionItemResults);
        }
    }

    private void observeAppList() {
        progressBar.setVisibility(View.VISIBLE);
        // The spinner hides after 3000 ms or on the first emission, whichever comes first, so it
        // does not spin forever if no data arrives.
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        }, 3000);
        mFirstVM.getStorageRootList().observe(getViewLifecycleOwner(), new Observer<ArrayList<TestRootItem>>() {
            @Override
            public void onChanged(ArrayList<TestRootItem> trayImagesCollectionItemResults) {
                progressBar.setVisibility(View.GONE);
                // A null or empty result shows the no-file text and leaves any list already on
                // screen in place.
                if (trayImagesCollectionItemResults != null && trayImagesCollectionItemResults.size() > 0) {
                    noFileTxt.setVisibility(View.GONE);
                    mRootItemList = WAUtil.getInstance().filter(getActivity(), trayImagesCollectionItemResults, false);
                    showStickerPackList(mRootItemList);
                } else {
                    noFileTxt.setVisibility(View.VISIBLE);
                }
            }
        });
        // The refresh is requested after the observer is attached, so its result reaches the
        // observer.
        mFirstVM.updateStorageRootList();
    }

    private CategoryListAdapter.OnAddButtonClickedListener onAddButtonClickedListener = new CategoryListAdapter.OnAddButtonClickedListener() {
        @Override
        public void onAddButtonClicked(TestRootItem stickerPack) {
            // Packs with fewer than 3 stickers are stopped here with an explanatory dialog.
            if (stickerPack != null && stickerPack.size() < 3) {
                BaseActivity.MessageDialogFragment
                        .newInstance(R.string.min_stickers, "Minimum 3 Stickers Required.\n\nDownlaod more 'png' or 'webp' files from internet to use them as Whatsapp Sticker.\n\n Note: Please make sure that you own the rights of the image/content that you are downloading.")
                        .show(getActivity().getSupportFragmentManager(), "validation error");
                return;
            }
            // Kept so onActivityResult can log which pack the result belongs to.
            SFile.this.stickerPack = stickerPack;

            Bundle bundle = new Bundle();
            // Logged as count, underscore, display name; for example, 12 stickers named Cats gives
            // "12_Cats".
            bundle.putString("pack_name", SFile.this.stickerPack.size() + "_" + SFile.this.stickerPack.displayname);
            mFirebaseAnalytics.logEvent("add_pack", bundle);


            // The upper-cased display name goes into the intent's pack-name extra, while
            // stickerPack.name serves as the identifier.
            String packName = stickerPack.displayname.toUpperCase();
            try {
                if (WhitelistCheck.isWhatsAppConsumerAppInstalled(getActivity().getPackageManager()) ||
                        WhitelistCheck.isWhatsAppSmbAppInstalled(getActivity().getPackageManager())) {
                    // If neither app has the pack, a chooser is shown. If exactly one has it, the
                    // intent is aimed at the other app. If both have it, an error toast appears.
                    boolean whitelistedInWhatsAppConsumer = WhitelistCheck.isStickerPackWhitelistedInWhatsAppConsumer(getActivity(), stickerPack.name, STICKER_PACK_AUTHORITY);
                    boolean whitelistedInWhatsAppSmb = WhitelistCheck.isStickerPackWhitelistedInWhatsAppSmb(getActivity(), stickerPack.name, STICKER_PACK_AUTHORITY);
                    if (!whitelistedInWhatsAppConsumer && !whitelistedInWhatsAppSmb) {
                        launchIntentToAddPackToChooser(stickerPack.name, packName);
                    } else {
                        if (!whitelistedInWhatsAppConsumer) {
                            launchIntentToAddPackToSpecificPackage(stickerPack.name, packName, WhitelistCheck.CONSUMER_WHATSAPP_PACKAGE_NAME);
                        } else if (!whitelistedInWhatsAppSmb) {
                            launchIntentToAddPackToSpecificPackage(stickerPack.name, packName, WhitelistCheck.SMB_WHATSAPP_PACKAGE_NAME);
                        } else {
                            Toast.makeText(getActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Log.e(TAG, "error adding sticker pack to WhatsApp", e);
                Toast.makeText(getActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
            }
        }
    };

    private void launchIntentToAddPackToSpecificPackage(String packIdentifier, String stickerPackName, String whitelistedPackage) {
        Intent intent = createIntentToAddStickerPack(packIdentifier, stickerPackName);
        // setPackage limits the intent to that app; if it can't handle the intent,
        // ActivityNotFoundException is thrown and turned into a toast.
        intent.setPackage(whitelistedPackage);
        try {
            startActivityForResult(intent, ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    private void launchIntentToAddPackToChooser(String stickerPackIdentifier, String stickerPackName) {
        Intent intent = createIntentToAddStickerPack(stickerPackIdentifier, stickerPackName);
        try {
            // The chooser lets the user pick the receiving app, and its result still comes back
            // under ADD_PACK.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.add_to_whatsapp)), ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    private Intent createIntentToAddStickerPack(String stickerPackIdentifier, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra(EXTRA_STICKER_PACK_ID, stickerPackIdentifier);
        // This authority is the same one passed to the whitelist checks, so both name the same
        // content provider.
        intent.putExtra(EXTRA_STICKER_PACK_AUTHORITY, STICKER_PACK_AUTHORITY);
        intent.putExtra(EXTRA_STICKER_PACK_NAME, stickerPackName);
        return intent;
    }

    static final String STICKER_PACK_AUTHORITY = "com.zalbeza.main.stickercontentprovider";
    static final String EXTRA_STICKER_PACK_ID = "sticker_pack_id";
    static final String EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority";
    static final String EXTRA_STICKER_PACK_NAME = "sticker_pack_name";
    /**
     * Request code matched in onActivityResult to tell add-pack results apart.
     */
    static final int ADD_PACK = 200;

    TestRootItem stickerPack;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_PACK) {
            // A cancel carrying a validation_error extra is logged as an error; a cancel without
            // it, or without data, is ignored.
            if (resultCode == Activity.RESULT_CANCELED && data != null) {
                final String validationError = data.getStringExtra("validation_error");
                if (validationError != null) {
                    try {
                        if (stickerPack != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("error_pack_name", stickerPack.size() + "_" + stickerPack.displayname);
                            mFirebaseAnalytics.logEvent("add_pack", bundle);
                        }
                    } catch (Exception e) {

                    }
                }
            } else if (resultCode == Activity.RESULT_OK) {
                // Logging is wrapped in a try so an analytics error can't stop the list refresh
                // below.
                try {
                    if (stickerPack != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("sucess_pack_name", stickerPack.size() + "_" + stickerPack.displayname);
                        mFirebaseAnalytics.logEvent("add_pack", bundle);
                    }
                } catch (Exception e) {

                }
                // Runs the same WAUtil.filter as observeAppList over the last list, then pushes
                // the result into the existing adapter instead of building a new one.
                mRootItemList = WAUtil.getInstance().filter(getActivity(), mRootItemList, false);
                updateStickerPackList(mRootItemList);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_READ_EXTERNAL_STORAGE) {
            // One permission was requested, so exactly one result is expected; an empty result
            // array, as from an interrupted request, matches neither branch and nothing happens.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                observeAppList();
            } else if (grantResults.length == 1 && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.msg_need_storage_permission);
                builder.setTitle(R.string.title_permission_needed);
                builder.setPositiveButton(R.string.lets_do_this, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package-scheme URI opens this app's own details page in system
                        // settings.
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                // Choosing later only dismisses the dialog; the list is not loaded until the
                // fragment's view is created again or permission is granted through a new request.
                builder.setNegativeButton(R.string.later, null);
                AlertDialog dialog = builder.create();
                // Touches outside the dialog don't dismiss it, so the user must pick one of the
                // two buttons.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

}
