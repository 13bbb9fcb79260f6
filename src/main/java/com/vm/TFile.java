/*
 * A fragment that lists sticker packs and sends a chosen pack to WhatsApp. onCreateView first
 * checks the image read permission. If it is held, observeAppList loads the list at once; if not,
 * it asks for it and onRequestPermissionsResult either loads the list or offers the settings
 * screen. observeAppList asks FirstVM for a refresh and watches its LiveData, and each emission is
 * filtered through WAUtil and shown through CategoryListAdapter. The adapter's add button runs
 * onAddButtonClickedListener. It stores the pack in stickerPack and launches an
 * enable-sticker-pack intent, and onActivityResult reads that field to log the outcome and
 * refilter mRootItemList.
 */
package com.vm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.sapp.BaseActivity;
import com.jalrorex.sapp.WhitelistCheck;
import com.jalrorex.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalbeza.main.R;
import com.vm.pojo.TestRootItem;

import java.util.ArrayList;

public class TFile extends Fragment {

    private static final String TAG = "TFile";
    CategoryListAdapter allStickerPacksListAdapter;
    private static final int STICKER_PREVIEW_DISPLAY_LIMIT = 5;
    /**
     * Request code for the permission prompt; onRequestPermissionsResult acts only when it gets
     * this value back.
     */
    public static final int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 5;
    TextView noFileTxt;
    ProgressBar progressBar;
    private RecyclerView packRecyclerView;
    FirebaseAnalytics mFirebaseAnalytics;
    FirstVM mFirstVM;
    LinearLayoutManager packLayoutManager;
    /**
     * The filtered list last shown; onActivityResult refilters this field rather than the raw
     * LiveData value.
     */
    ArrayList<TestRootItem> mRootItemList;

    /**
     * The pack last passed the size check in the add listener, kept so onActivityResult can name
     * it in analytics; it stays null until a pack is added.
     */
    TestRootItem stickerPack;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before any user action because both the add listener and onActivityResult log
        // through it.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        View rootView = inflater.inflate(R.layout.fragment_one, container, false);
        noFileTxt = rootView.findViewById(R.id.no_file_txt);
        progressBar = rootView.findViewById(R.id.loading_progress);
        // Scoping the provider to this fragment makes repeated calls return the same FirstVM
        // instance for as long as the fragment lives.
        mFirstVM = new ViewModelProvider(this).get(FirstVM.class);
        packRecyclerView = rootView.findViewById(R.id.sticker_pack_list);
        showAds(rootView);

        boolean permissionGranted = true;
        // The list loads right away only if storage read permission is already held. Otherwise
        // loading waits for onRequestPermissionsResult. From API 33 images need READ_MEDIA_IMAGES.
        String permission = Utils.readImagesPermission();
        if (ActivityCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            permissionGranted = false;
        }
        // Only one of the two paths runs here, so the list observer is registered either now or
        // later from the permission callback.
        if (!permissionGranted) {
            //ask permission
            requestPermissions(new String[]{permission}, REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
        } else {
            //permission granted show list
            observeAppList();
        }

        return rootView;
    }

    /**
     * Hides the banner first, then shows and loads it only when an active network is connected or
     * connecting. getActiveNetworkInfo can return null, so the null test must come before the
     * state check.
     */
    private void showAds(View view) {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        AdView mAdView = view.findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);
        if (!isConnected) {
            return;
        }
        mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Packs with fewer than 3 stickers get an explanatory dialog and go no further, so stickerPack
     * is not updated. For example, 2 stickers show the dialog and return, while 3 or more continue
     * to logging and launch.
     */
    private CategoryListAdapter.OnAddButtonClickedListener onAddButtonClickedListener = stickerPack -> {
        if (stickerPack != null && stickerPack.size() < 3) {
            BaseActivity.MessageDialogFragment dialog = BaseActivity.MessageDialogFragment.newInstance(R.string.min_stickers, "Minimum 3 Stickers Required." + "\n\n" + "Downlaod more 'png' or 'webp' files from internet to use them as Whatsapp Sticker." + "\n\n Note: Please make sure that you own the rights of the image/content that you are downloading.");
            dialog.show(getActivity().getSupportFragmentManager(), "validation error");
            return;
        }
        // Stored before any intent is launched so the result callback can still refer to this
        // pack.
        this.stickerPack = stickerPack;
        Bundle params = new Bundle();
        // The parameter value joins size and display name; a pack of 5 stickers named Cats logs
        // "5_Cats".
        params.putString("pack_name", stickerPack.size() + "_" + stickerPack.displayname);
        mFirebaseAnalytics.logEvent("add_pack", params);

        String packName = stickerPack.displayname.toUpperCase();
        try {
            // At least one of the two WhatsApp apps must be installed; otherwise only the error
            // toast is shown.
            if (WhitelistCheck.isWhatsAppConsumerAppInstalled(getActivity().getPackageManager()) || WhitelistCheck.isWhatsAppSmbAppInstalled(getActivity().getPackageManager())
            ) {
                // Both whitelist checks use the pack's name field and the same provider authority
                // that createIntentToAddStickerPack puts in the intent.
                final boolean isWhitelistedFromWhatsAppConsumer = WhitelistCheck.isStickerPackWhitelistedInWhatsAppConsumer(getActivity(), stickerPack.name, "com.zalbeza.main.stickercontentprovider");
                final boolean isWhitelistedFromWhatsAppSmb = WhitelistCheck.isStickerPackWhitelistedInWhatsAppSmb(getActivity(), stickerPack.name, "com.zalbeza.main.stickercontentprovider");
                // Not whitelisted in either app opens a chooser, and missing from one app only
                // targets that app's package. When both checks report the pack, nothing is
                // launched and the error toast is shown.
                if (!isWhitelistedFromWhatsAppConsumer && !isWhitelistedFromWhatsAppSmb) {
                    launchIntentToAddPackToChooser(stickerPack.name, packName);
                } else if (!isWhitelistedFromWhatsAppConsumer) {
                    launchIntentToAddPackToSpecificPackage(stickerPack.name, packName, WhitelistCheck.CONSUMER_WHATSAPP_PACKAGE_NAME);
                } else if (!isWhitelistedFromWhatsAppSmb) {
                    launchIntentToAddPackToSpecificPackage(stickerPack.name, packName, WhitelistCheck.SMB_WHATSAPP_PACKAGE_NAME);
                } else {
                    Toast.makeText(getActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e(TAG, "error adding sticker pack to WhatsApp", e);
            Toast.makeText(getActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * A new adapter and a vertical layout manager are built on every call, so each LiveData
     * emission replaces the whole list view state.
     */
    private void showStickerPackList(ArrayList<TestRootItem> stickerPackList) {
        allStickerPacksListAdapter = new CategoryListAdapter(getActivity(), stickerPackList, onAddButtonClickedListener, false);
        packRecyclerView.setAdapter(allStickerPacksListAdapter);
        packLayoutManager = new LinearLayoutManager(getActivity());
        packLayoutManager.setOrientation(RecyclerView.VERTICAL);
        packRecyclerView.setLayoutManager(packLayoutManager);
    }

    /**
     * The progress bar shows until the first emission. The refresh is requested before observing,
     * and the observer is tied to the view's lifecycle, so emissions stop when the view is
     * destroyed.
     */
    private void observeAppList() {
        progressBar.setVisibility(View.VISIBLE);
        mFirstVM.updateRootList();
        mFirstVM.getRootDataList().observe(getViewLifecycleOwner(), new Observer<ArrayList<TestRootItem>>() {
            @Override
            public void onChanged(ArrayList<TestRootItem> rootItemList) {
                // Hidden on every emission, including an empty one.
                progressBar.setVisibility(View.GONE);
                // The no-files text follows the unfiltered count.
                if (rootItemList.size() > 0) {
                    noFileTxt.setVisibility(View.GONE);
                } else {
                    noFileTxt.setVisibility(View.VISIBLE);
                }
                // Only the filtered result is stored and shown, so the list can be shorter than
                // the count that decided the empty-text visibility.
                mRootItemList = WAUtil.getInstance().filter(getActivity(), rootItemList, true);
                showStickerPackList(mRootItemList);
            }
        });
    }

    /**
     * Does nothing until showStickerPackList has built an adapter, for example when the permission
     * was never granted.
     */
    private void updateStickerPackList(ArrayList<TestRootItem> stickerPackList) {
        if (allStickerPacksListAdapter != null) {
            allStickerPacksListAdapter.update(stickerPackList);
        }
    }

    /**
     * setPackage limits resolution to one app; if that app cannot handle the action,
     * ActivityNotFoundException is caught and the error toast is shown.
     */
    private void launchIntentToAddPackToSpecificPackage(String identifier, String stickerPackName, String whatsappPackageName) {
        Intent intent = createIntentToAddStickerPack(identifier, stickerPackName);
        intent.setPackage(whatsappPackageName);
        try {
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The chooser lets the user pick among every app that handles the action; request code 200
     * matches the check in onActivityResult.
     */
    private void launchIntentToAddPackToChooser(String identifier, String stickerPackName) {
        Intent intent = createIntentToAddStickerPack(identifier, stickerPackName);
        try {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.add_to_whatsapp)), 200);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The extras carry the pack's name field as its id, the provider authority, and the
     * upper-cased display name from the listener.
     */
    private Intent createIntentToAddStickerPack(String identifier, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", "com.zalbeza.main.stickercontentprovider");
        intent.putExtra("sticker_pack_name", stickerPackName);
        return intent;
    }

    /**
     * Handles only request 200. A cancel that carries a validation_error extra logs an error
     * parameter. RESULT_OK logs a success parameter and refilters the shown list. Both use the
     * add_pack event under different parameter keys.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_CANCELED && data != null) {
                final String validationError = data.getStringExtra("validation_error");
                if (validationError != null) {
                    try {
                        if (stickerPack != null) {
                            Bundle params = new Bundle();
                            params.putString("error_pack_name", stickerPack.size() + "_" + stickerPack.displayname);
                            mFirebaseAnalytics.logEvent("add_pack", params);
                        }
                    } catch (Exception e) {

                    }
                }
            }
            if (resultCode == Activity.RESULT_OK) {
                try {
                    if (stickerPack != null) {
                        Bundle params = new Bundle();
                        params.putString("sucess_pack_name", stickerPack.size() + "_" + stickerPack.displayname);
                        mFirebaseAnalytics.logEvent("add_pack", params);
                    }
                } catch (Exception e) {

                }
                // The assignment runs first, so mRootItemList holds the refiltered list before it
                // is pushed into the existing adapter.
                updateStickerPackList(mRootItemList = WAUtil.getInstance().filter(getActivity(), mRootItemList, true));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant loads the list. A denial where the rationale flag is false opens the settings
        // dialog. A denial with the rationale flag true does neither, so the list stays unloaded.
        if (requestCode == REQUEST_PERMISSION_READ_EXTERNAL_STORAGE) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                observeAppList();
            } else if (grantResults.length == 1 && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {

                // user denied and flagged "never ask again": direct them to the app settings
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.msg_need_storage_permission);
                builder.setTitle(R.string.title_permission_needed);
                builder.setPositiveButton(R.string.lets_do_this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI for this app makes the settings intent open this app's
                        // details screen.
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                // A null listener means "later" only closes the dialog.
                builder.setNegativeButton(R.string.later, null);
                final AlertDialog dialog = builder.create();
                // The dialog can only be closed with one of its two buttons.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }
}
