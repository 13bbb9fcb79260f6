/*
 * Shows the view model's sticker packs as a list and sends a chosen pack to WhatsApp's
 * add-sticker-pack screen. The view model's root list LiveData drives the screen: onResume asks it
 * to reload, and each new value hides the spinner, shows or hides the empty message and rebuilds
 * the list adapter. The adapter's add callback checks the sticker count, logs an analytics event
 * and picks an intent target based on which WhatsApp apps are installed and already hold the pack.
 * The result returns through onActivityResult under request code 200, where the remembered pack is
 * logged again and, on success, the list is refiltered in place.
 */
package com.vm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

public class SPFile extends Fragment {
    public static final int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 5;
    private static final String TAG = "MSFile";
    private static final int STICKER_PREVIEW_DISPLAY_LIMIT = 5;
    ProgressBar progressBar;
    TextView noFileTxt;
    Button create;

    SPVM mMSVM;

    private RecyclerView packRecyclerView;
    LinearLayoutManager packLayoutManager;

    SPStickerPackListAdapter allStickerPacksListAdapter;


    //Items
    ArrayList<TestRootItem> mRootItemList;

    /**
     * The last pack accepted by the add callback, kept so onActivityResult can name it in
     * analytics after WhatsApp returns.
     */
    TestRootItem stickerPack;


    FirebaseAnalytics mFirebaseAnalytics;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Created before inflation so the add callback and onActivityResult can always log events
        // once the view exists.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_one, container, false);

        noFileTxt = (TextView) root.findViewById(R.id.no_file_txt);
        String text = "You Have Not Downloaded Any Sticker Pack Yet.";
        noFileTxt.setText(text);

        progressBar = (ProgressBar) root.findViewById(R.id.loading_progress);

        create = (Button) root.findViewById(R.id.create_now);

        // The create button and the ad banner are hidden here; nothing else in this fragment makes
        // the button visible again.
        create.setVisibility(View.GONE);

        AdView mAdView = (AdView) root.findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);

        // Scoped to this fragment, so the same SPVM and its LiveData survive configuration changes
        // while the fragment lives.
        mMSVM = new ViewModelProvider(this).get(SPVM.class);

        packRecyclerView = root.findViewById(R.id.sticker_pack_list);


        // Registered before onResume, so the first value that updateRootList posts is already
        // observed.
        observeAppList();

        return root;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so packs added or removed while the user was elsewhere show up;
        // each reload reaches the observer and rebuilds the adapter.
        mMSVM.updateRootList();
    }

    /**
     * Hides the banner first and only shows and loads an ad when a network is connected or
     * connecting, so offline users never see an empty ad slot.
     */
    private void showAds(View v) {
        //check if the internet is available
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        AdView mAdView = (AdView) v.findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);
        if (!isConnected) return;
        mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    private void showStickerPackList(ArrayList<TestRootItem> pack) {
        // A new adapter is built on every LiveData change, with this fragment's add callback wired
        // in; the last argument sets the adapter's delete flag.
        allStickerPacksListAdapter = new SPStickerPackListAdapter(getActivity(), pack, onAddButtonClickedListener,true);
        packRecyclerView.setAdapter(allStickerPacksListAdapter);
        packLayoutManager = new LinearLayoutManager(getActivity());

        packRecyclerView.setLayoutManager(packLayoutManager);


    }

    private void updateStickerPackList(ArrayList<TestRootItem> pack) {

        // Skipped when no list has been shown yet, because the adapter only exists after the first
        // observer call.
        if (allStickerPacksListAdapter != null) allStickerPacksListAdapter.update(pack);


    }


    private void observeAppList() {
        // The spinner stays visible until the view model posts its first list.
        progressBar.setVisibility(View.VISIBLE);
        // Tied to the view lifecycle, so the observer is dropped when the view is destroyed and
        // never touches stale views.
        mMSVM.getRootDataList().observe(getViewLifecycleOwner(), new Observer<ArrayList<TestRootItem>>() {
            @Override
            public void onChanged(ArrayList<TestRootItem> rootItems) {
                progressBar.setVisibility(View.GONE);
                // An empty list shows the no-file message; a non-empty list hides it.
                if (rootItems.size() > 0) {
                    noFileTxt.setVisibility(View.GONE);
                } else {
                    noFileTxt.setVisibility(View.VISIBLE);
                }
                // Kept so onActivityResult can refilter this same list after a successful add.
                mRootItemList = rootItems;


                showStickerPackList(mRootItemList);
            }
        });

    }

    /**
     * Called by the adapter's add button with the pack at that row's position.
     */
    private SPStickerPackListAdapter.OnAddButtonClickedListener onAddButtonClickedListener = stickerPackReceived -> {

       // WhatsApp needs at least three stickers per pack, so a pack with 0 to 2 stickers only gets
       // an explanatory dialog and is never sent.
       if(stickerPackReceived!=null && stickerPackReceived.size() < 3){
           BaseActivity.MessageDialogFragment.newInstance(R.string.min_stickers,"Minimum 3 Stickers Required.\n\nDownlaod more 'png' or 'webp' files from internet to use them as Whatsapp Sticker.\n\n Note: Please make sure that you own the rights of the image/content that you are downloading.").show(getActivity().getSupportFragmentManager(), "validation error");
           return;
       }else {
           this.stickerPack=stickerPackReceived;
       }


           Bundle bundle = new Bundle();
           // The value joins sticker count and display name, e.g. 12 stickers named "cats" gives
           // "12_cats".
           bundle.putString("pack_name", stickerPack.size()+"_"+stickerPack.displayname);
           mFirebaseAnalytics.logEvent("add_pack", bundle);

           // Upper-cased name is what WhatsApp shows in its add dialog; the pack's name field, not
           // this, is the identifier.
           String stickerName = stickerPackReceived.displayname.toUpperCase();

        try {
            //verify if either of WhatsApp Consumer or WhatsApp Business is installed
            if (!WhitelistCheck.isWhatsAppConsumerAppInstalled(getActivity().getPackageManager()) && !WhitelistCheck.isWhatsAppSmbAppInstalled(getActivity().getPackageManager())) {
                Toast.makeText(getActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
            } else {

                boolean isWhitelistedFromWhatsAppConsumer = WhitelistCheck.isStickerPackWhitelistedInWhatsAppConsumer(getActivity(), stickerPackReceived.name, "com.zalbeza.main.spstickercontentprovider");
                boolean isWhitelistedFromWhatsAppSmb = WhitelistCheck.isStickerPackWhitelistedInWhatsAppSmb(getActivity(), stickerPackReceived.name, "com.zalbeza.main.spstickercontentprovider");

                //if the pack has been added to neither app, let the user choose
                if (!isWhitelistedFromWhatsAppConsumer && !isWhitelistedFromWhatsAppSmb) {
                    // No app has the pack yet, so the user picks which WhatsApp app receives it
                    // through a chooser.
                    launchIntentToAddPackToChooser(stickerPackReceived.name, stickerName);
                } else if (!isWhitelistedFromWhatsAppConsumer) { //if only consumer app is installed or if both are installed and pack hasn't been added to WhatsApp
                    launchIntentToAddPackToSpecificPackage(stickerPackReceived.name, stickerName, WhitelistCheck.CONSUMER_WHATSAPP_PACKAGE_NAME);
                } else if (!isWhitelistedFromWhatsAppSmb) { //if only business app is installed or if both are installed and pack hasn't been added to WhatsApp for Business
                    launchIntentToAddPackToSpecificPackage(stickerPackReceived.name, stickerName, WhitelistCheck.SMB_WHATSAPP_PACKAGE_NAME);
                } else { //pack is already added to both apps
                    // Both apps already have the pack, so there is nothing to add and the error
                    // toast is shown instead.
                    Toast.makeText(getActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "error adding sticker pack to WhatsApp", e);
            Toast.makeText(getActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }

    };

    /* WhatsApp Support */

    private void launchIntentToAddPackToSpecificPackage(String stickerPackIdentifier, String stickerPackName, String whatsappPackageName) {
        Intent intent = createIntentToAddStickerPack(stickerPackIdentifier, stickerPackName);
        intent.setPackage(whatsappPackageName);
        try {
            // Request code 200 must match the check in onActivityResult, or the result is ignored.
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    private void launchIntentToAddPackToChooser(String stickerPackIdentifier, String stickerPackName) {
        Intent intent = createIntentToAddStickerPack(stickerPackIdentifier, stickerPackName);
        try {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.add_to_whatsapp)), 200);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the intent WhatsApp expects: pack id, the content provider authority it reads
     * stickers from, and the display name.
     */
    private Intent createIntentToAddStickerPack(String stickerPackIdentifier, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", stickerPackIdentifier);
        intent.putExtra("sticker_pack_authority", "com.zalbeza.main.spstickercontentprovider");
        intent.putExtra("sticker_pack_name", stickerPackName);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the two launch methods, which both use 200, are handled.
        if (requestCode == 200) {
            // WhatsApp reports a rejected pack as a cancel carrying a validation_error extra; a
            // cancel without it is the user backing out and is not logged.
            if (resultCode == Activity.RESULT_CANCELED && data != null) {
                final String validationError = data.getStringExtra("validation_error");
                if (validationError != null) {


                    try {


                        if (stickerPack != null) {
                            Bundle bundle = new Bundle();
                            // The key marks this add_pack event as failed, separate from the
                            // attempt and success events sharing the same event name.
                            bundle.putString("error_pack_name", stickerPack.size()+"_"+stickerPack.displayname);
                            mFirebaseAnalytics.logEvent("add_pack", bundle);
                        }
                    } catch (Exception e) {
                        // do nothing
                    }
                }
            } else if (resultCode == Activity.RESULT_OK) {
                try {


                    if (stickerPack != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("sucess_pack_name", stickerPack.size()+"_"+stickerPack.displayname);
                        mFirebaseAnalytics.logEvent("add_pack", bundle);
                    }
                } catch (Exception e) {
                    // do nothing
                }

                // Refilters the remembered list through WAUtil after a successful add, then pushes
                // the result into the existing adapter without rebuilding it.
                mRootItemList = WAUtil.getInstance().filter(getActivity(), mRootItemList, false);

                updateStickerPackList(mRootItemList);


            }
        }
    }


}
