/*
 * Shows one sticker pack in a grid and lets the user download its zip and add it to WhatsApp, open
 * a frame editor or a Telegram link, or open a single sticker in SActivity. The pack is read from
 * the FirebaseUtil singleton in onCreateView, which binds the views and registers observers on the
 * activity-scoped ZipFileVM (download percent, status, update flag) and UtilVM (add status). Those
 * observers call back into updatePackStatus, startAdding and the visibility toggles, so the add,
 * update, progress and already-added controls always follow the latest posted value. Grid adapters
 * report taps through the StickerClickListener overloads, which build intents for SActivity. The
 * bottom navigation changes bottomIndex, and displayStickers rebuilds the adapter for it.
 */
package com.testing.unittesting.newtest;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.newux.ESViewDataNew;
import com.jalrorex.newux.StickerClickListener;
import com.jalrorex.sapp.WhitelistCheck;
import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.custom.ShareView;
import com.jalrorex.ui.sp.ESSPViewData;
import com.jalrorex.utils.FirebaseUtil;
import com.jalrorex.utils.FormatUtil;
import com.jalrorex.utils.IGifLoadListener;
import com.jalrorex.utils.IShare;
import com.jalrorex.utils.OUtils;
import com.jalrorex.utils.Utils;
import com.jalrorex.v.SPFActivity;
import com.jalrorex.v.SPTabActivity;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.lannolix.pojo.SPItem;
import com.lannolix.pojo.StickoAppItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;
import com.vm.HelpActivity;
import com.vm.UtilVM;
import com.vm.WAUtil;
import com.vm.ZipFileVM;

import java.io.File;
import java.util.Random;

/**
 * Acts as the click listener for the grid adapters, the bottom navigation listener and the
 * ShareView share callback, so every one of those routes ends in a method of this class.
 */
public class SPStickerFragment extends Fragment
        implements StickerClickListener,
        BottomNavigationView.OnNavigationItemSelectedListener,IShare,IGifLoadListener {

    /**
     * newInstance stores its argument under "app_item", not under this key.
     */
    public static final String ARG_STICKER_INDEX = "sticker_index";

    RecyclerView mRecyclerView;
    private SPListAdapter spListAdapter;

    AdView mAdView;

    private SPItem mSPItem;
    FrameLayout addToWhatsapp;
    FrameLayout whatsappControl;

    ImageView fab;
    FrameLayout help;

    FrameLayout updateAvailable;
    private ProgressBar progressBar;
    RelativeLayout progressControl;
    private LinearLayout mAddStickerLayout;

    private FirebaseAnalytics mFirebaseAnalytics;
    FrameLayout alreadyAdded;

    TextView addWhatsappText;
    TextView progressText;

    StorageReference storageRef;

    BottomNavigationView bottomNavigationView;

    /**
     * Grid mode passed to displayStickers: 0 selects SPGridAdapter and 1 selects
     * SPRandomGridAdapter. Only onNavigationItemSelected changes it.
     */
    private int bottomIndex = 0;

    ShareView mShareView;
    private RelativeLayout mShareStickerContainer;
    ImageView mShareStickerImage;
    private LinearLayout mTelegram;
    ImageView appIcon;

    /**
     * Puts the index in the arguments Bundle; onCreateView calls getArguments() without a null
     * check, so the fragment must be created with arguments, as this factory does.
     */
    public static SPStickerFragment newInstance(int appItemIndex) {
        SPStickerFragment fragment = new SPStickerFragment();
        Bundle args = new Bundle();
        args.putInt("app_item", appItemIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Assigned in onCreateView before any observer or click handler that uses it is registered.
     */
    private ZipFileVM zipFileVM = null;
    private UtilVM utilVM;

    public SPStickerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.sp_sticker_grid, container, false);

        mAddStickerLayout = view.findViewById(R.id.add_sticker_layout);
        // Both ViewModels are scoped to the host activity, so they are the same instances every
        // fragment of that activity gets, and a value any of them posts reaches the observers
        // registered here.
        zipFileVM = new ViewModelProvider(getActivity()).get(ZipFileVM.class);
        utilVM =  new ViewModelProvider(getActivity()).get(UtilVM.class);
        getArguments().getInt("app_item");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        storageRef = FirebaseStorage.getInstance().getReference();
        mRecyclerView = view.findViewById(R.id.sticker_list);

        // The pack comes from the FirebaseUtil singleton rather than the arguments and can be
        // null; the checks below guard each use that needs it.
        mSPItem = FirebaseUtil.getInstance().getSpItem();
        fab = view.findViewById(R.id.fab_frame);
        addToWhatsapp = view.findViewById(R.id.add_to_whatsapp_button);
        whatsappControl = view.findViewById(R.id.whatsapp_controls);
        bottomNavigationView = (BottomNavigationView) view.findViewById(R.id.navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        // Packs with download false never offer the WhatsApp controls; download packs request
        // metadata instead.
        if(mSPItem != null && !mSPItem.download) {
            whatsappControl.setVisibility(View.GONE);
        }
        if (mSPItem != null && mSPItem.download) {
            // This runs before observeUpdate registers; LiveData hands the latest value to an
            // observer when it becomes active, so a value posted in between still arrives.
            zipFileVM.getMetaData(mSPItem);
        }
        // Does nothing unless the pack has a Telegram link and the Telegram app is installed.
        handleTelegram(view, mSPItem);

        help = view.findViewById(R.id.help);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), HelpActivity.class);
                startActivity(intent);
            }
        });
        updateAvailable = view.findViewById(R.id.update_pack);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressControl = view.findViewById(R.id.progress_control);
        progressText = view.findViewById(R.id.progress_text);
        addWhatsappText = view.findViewById(R.id.add_whatspp_text);
        alreadyAdded = view.findViewById(R.id.already_added_text);
        // Hidden by default; shown below only when both the pack's fcount and the stored frame
        // count are positive, which also decides whether ads may load and whether the second tab
        // opens the frame grid.
        fab.setVisibility(View.GONE);

        if (mSPItem != null && mSPItem.fcount > 0 && getFrameCount()>0) {
            fab.setVisibility(View.VISIBLE);
            // The button shows the first frame, e.g. getFPath() returning B gives the Storage path
            // B + "0.png".
            String fpath = getFPath() + 0 + ".png";

            StorageReference reference = storageRef.child(fpath);
            FirebaseUtil.loadImage(reference, fab,null);
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFrameGrid();
            }
        });
        // Runs once for the state already on disk, before the observers, which then re-run it as
        // download and add results arrive.
        updatePackStatus();
        observeDownload();
        observeStatus();
        observeAddPackStatus();
        observeUpdate();
        // Swaps the update button for the progress view and re-downloads; the status observer
        // hides the progress and adds the pack once the status value 5004 arrives.
        updateAvailable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSPItem != null) {
                    progressControl.setVisibility(View.VISIBLE);
                    mAddStickerLayout.setVisibility(View.GONE);
                    updateAvailable.setVisibility(View.GONE);
                    zipFileVM.startDownload(mSPItem);
                }
            }
        });
        // img_type 271181 goes to WAUtil.inAppUpdate instead. Otherwise a missing zip is
        // downloaded first (adding follows from observeStatus), while a zip already on disk is
        // added at once.
        addToWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSPItem != null) {
                    if (mSPItem.img_type == 271181) {
                        WAUtil.inAppUpdate(getActivity());
                        return;
                    }
                    if (!isAlreadyDownloaded()) {
                        progressControl.setVisibility(View.VISIBLE);
                        mAddStickerLayout.setVisibility(View.GONE);
                        updateAvailable.setVisibility(View.GONE);
                        zipFileVM.startDownload(mSPItem);
                    } else {
                        startAdding();
                    }
                }
            }
        });
        alreadyAdded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app with package name "com.whatsapp" through its launcher intent.
                Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                startActivity(launchIntent);
            }
        });

        // Starts hidden; only showAds makes it visible.
        AdView adView = (AdView) view.findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        // First display always uses bottomIndex 0, the ordered grid.
        displayStickers(mSPItem, bottomIndex);
        // Only items that are not zalbeza lose the bottom navigation and may show ads. Null and
        // zalbeza items keep it.
        if(mSPItem == null || mSPItem.isZalbeZa()) {
        }else {
            bottomNavigationView.setVisibility(View.GONE);

            //to check non text tabs if f tab appears then do not load ads
            if(fab.getVisibility() != View.VISIBLE) {
                // Ads load only when the frame button is hidden, and only for non-zalbeza packs.
                showAds(adView);
            }
        }

        // The share overlay starts hidden; onStickerClick(String, SPItem) shows it for GIF
        // stickers on older SDKs, and a tap anywhere on it hides it again.
        mShareStickerImage= view.findViewById(R.id.share_sticker);
        mShareView = view.findViewById(R.id.share_view);
        // Registers this fragment as the listener, so shares from the overlay arrive in
        // shareSticker.
        mShareView.setShareListner(this,ShareView.SHARE_TYPE_TENOR_GIF);
        mShareStickerContainer = view.findViewById(R.id.share_sticker_container_out);
        mShareStickerContainer.setVisibility(View.GONE);
        mShareStickerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });
        return view;
    }

    /**
     * Sets the installed Telegram app's icon; a missing package is only logged and leaves the view
     * unchanged.
     */
    private void loadIcon(ImageView view) {
        try {
                view.setImageDrawable(getActivity().getPackageManager().getApplicationIcon("org.telegram.messenger"));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * When either check fails the Telegram row keeps its layout visibility, and mTelegram and
     * appIcon stay null. On tap it logs a "telegram" analytics event carrying the link, then opens
     * the link as a URI with ACTION_VIEW; ActivityNotFoundException is caught and logged.
     */
    private void handleTelegram(View root, SPItem mSPItem) {
        if(mSPItem == null || FormatUtil.isNullOrEmpty(mSPItem.tel)) {
            return;
        }
        if(WAUtil.getInstance().getInatalledAppPackageInfo(getContext(),"org.telegram.messenger") == null) {
            return;
        }
        mTelegram = root.findViewById(R.id.telegram);
        mTelegram.setVisibility(View.VISIBLE);
        appIcon = root.findViewById(R.id.app_icon);
        loadIcon(appIcon);
        mTelegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("app_name", "" + mSPItem.tel);
                    mFirebaseAnalytics.logEvent("telegram", bundle);
                    Intent browserIntent = new Intent();
                    browserIntent.setAction(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(mSPItem.tel));
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the Storage folder for frames by appending "frame/" to the pack's base path, e.g.
     * base B gives B + "frame/".
     */
    private String getFPath() {
        String frame = "frame/";
        String startPath = FirebaseUtil.getInstance().getFPath(mSPItem, getActivity());
        startPath += frame;
        return startPath;
    }

    /**
     * Logs the analytics event, then hands SPFActivity the frame folder, the frame count and the
     * "png" extension as extras.
     */
    private void openFrameGrid() {
        mFirebaseAnalytics.logEvent("Freate", null);
        String startPath = getFPath();
        Intent intent = new Intent();
        intent.setClass(getActivity(), SPFActivity.class);

        intent.putExtra("path", startPath);
        intent.putExtra("count", getFrameCount());
        intent.putExtra("ext", "png");
        startActivity(intent);
    }

    /**
     * Resets to the default state (add button visible, update hidden), then checks WhatsApp only
     * if the zip is on disk. The identifier is the md5 of encryptedWPath + ".zip", the same value
     * startAdding sends, so both agree on the pack.
     */
    private void updatePackStatus() {
        mAddStickerLayout.setVisibility(View.VISIBLE);
        addToWhatsapp.setVisibility(View.VISIBLE);
        addWhatsappText.setText("WhatsApp");
        updateAvailable.setVisibility(View.GONE);
        if (mSPItem != null) {
            String identifier = WAUtil.getInstance().encryptedWPath(mSPItem, getActivity());
            identifier = WAUtil.md5(identifier+".zip");
            if (isAlreadyDownloaded()) {
                addWhatsappText.setText("WhatsApp");
                boolean _isAlreadyAdded = WhitelistCheck.isWhitelisted(getActivity(), identifier, "com.zalbeza.main.spstickercontentprovider");
                boolean _isAlreadyAddedCi = WhitelistCheck.isStickerPackWhitelistedInWhatsAppConsumer(getActivity(), identifier, "com.zalbeza.main.spstickercontentprovider");
                boolean _isAlreadyAddedBi = WhitelistCheck.isStickerPackWhitelistedInWhatsAppSmb(getActivity(), identifier, "com.zalbeza.main.spstickercontentprovider");
                // Traced cases: only the business check true sets the "WhatsApp" label; only the
                // consumer check true sets "WhatsApp Business"; both true and isWhitelisted true
                // replaces the add button with the already-added view and help. Neither true keeps
                // "WhatsApp".
                if (_isAlreadyAddedCi || _isAlreadyAddedBi) {
                    if (!_isAlreadyAddedCi) {
                        addWhatsappText.setText("WhatsApp");
                    } else if (!_isAlreadyAddedBi) {
                        addWhatsappText.setText("WhatsApp Business");
                    } else if(_isAlreadyAdded) {
                        mAddStickerLayout.setVisibility(View.VISIBLE);

                        addToWhatsapp.setVisibility(View.GONE);
                        progressControl.setVisibility(View.INVISIBLE);
                        alreadyAdded.setVisibility(View.VISIBLE);
                        help.setVisibility(View.VISIBLE);
                    }
                } else {
                    addWhatsappText.setText("WhatsApp");
                }
            }
        }
    }

    /**
     * Asks WAUtil for the pack's frame count; onCreateView combines it with the pack's fcount to
     * decide the frame button.
     */
    private int getFrameCount() {
        return WAUtil.getInstance().getFrameCount(mSPItem, getActivity());
    }

    /**
     * A value of 0 still moves the bar to 10 while the text reads 0%; e.g. 45 sets the bar to 45
     * and the text to "Dowloading 45%".
     */
    private void observeDownload() {
        zipFileVM.getDownloadPer().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer downloadPer) {
                if (downloadPer == 0) {
                    progressBar.setProgress(10);
                } else {
                    progressBar.setProgress(downloadPer);
                }
                progressText.setText("Dowloading " + downloadPer + "%");
            }
        });
    }

    /**
     * Treats a null or empty path from WAUtil as not downloaded; otherwise the result is whether
     * the file exists on disk.
     */
    private boolean isAlreadyDownloaded() {
        String path = WAUtil.getInstance().getSPPathByName(mSPItem, getActivity());
        if (FormatUtil.isNullOrEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * Reacts only to status 5004 and ignores every other value. updatePackStatus runs before
     * startAdding so the controls reflect the now-present zip before the add request starts.
     */
    private void observeStatus() {
        zipFileVM.getStatus().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                if (status == 5004) {
                    progressControl.setVisibility(View.INVISIBLE);
                    updatePackStatus();
                    startAdding();
                }
            }
        });
    }

    /**
     * Only a true value with the zip already on disk matters: the add and already-added views and
     * help are hidden and the update button is shown. When nothing is on disk the flag is ignored,
     * and the add button's download path applies.
     */
    private void observeUpdate() {
        zipFileVM.getUpdate().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean update) {
                if (update) {
                    if (isAlreadyDownloaded()) {
                        mAddStickerLayout.setVisibility(View.VISIBLE);

                        addToWhatsapp.setVisibility(View.GONE);
                        updateAvailable.setVisibility(View.VISIBLE);
                        alreadyAdded.setVisibility(View.GONE);
                        help.setVisibility(View.GONE);
                        progressControl.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Recomputes the same md5 identifier as updatePackStatus and asks the host activity to add the
     * pack only if isWhitelisted says it is not there yet. The cast requires the fragment to be
     * hosted in SPTabActivity.
     */
    private void startAdding() {
        System.out.println("sgn downloading here");
        if (mSPItem != null) {
            String identifier = WAUtil.getInstance().encryptedWPath(mSPItem, getActivity());
            identifier = WAUtil.md5(identifier + ".zip");
            boolean _isAlreadyAdded = WhitelistCheck.isWhitelisted(getActivity(), identifier, "com.zalbeza.main.spstickercontentprovider");
            if (!_isAlreadyAdded) {
                ((SPTabActivity) getActivity()).addStickerPackToWhatsApp("com.zalbeza.main.spstickercontentprovider", identifier, WAUtil.SP_STICKER_PACK_NAME);
            }
        }
    }

    /**
     * A STATUS_ADDED value re-runs updatePackStatus so the already-added view appears after the
     * host reports the pack was added.
     */
    private void observeAddPackStatus() {
        utilVM.getStatus().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                if (status == UtilVM.STATUS_ADDED) {
                    updatePackStatus();
                }
            }
        });
    }

    /**
     * img_type 1 uses a one-column SPImageGridAdapter and hides the frame and WhatsApp controls.
     * Types 0, 2, 300, 271181 and 400 use three columns, with SPGridAdapter for bottomIndex 0 or
     * SPRandomGridAdapter for 1. A null item or any other type leaves the current adapter in
     * place, though a new layout manager is still set.
     */
    private void displayStickers(SPItem sItem, int bottomIndex) {
        int gridCount = 3;
            if(sItem != null && sItem.img_type == 1) {
                gridCount = 1;
                fab.setVisibility(View.GONE);
                whatsappControl.setVisibility(View.GONE);
                SPImageGridAdapter adapter = new SPImageGridAdapter(getActivity(), sItem,this);
                mRecyclerView.setAdapter(adapter);
            }else if(sItem != null && (sItem.img_type == 0 || sItem.img_type == 2
                    || sItem.img_type == 300 || sItem.img_type == 271181
                    || sItem.img_type == 400)) {
                if (bottomIndex == 0) {
                    SPGridAdapter adapter = new SPGridAdapter(getActivity(), sItem, bottomIndex,  this);
                    mRecyclerView.setAdapter(adapter);
                } else if (bottomIndex == 1) {
                    SPRandomGridAdapter adapter = new SPRandomGridAdapter(getActivity(), sItem, gridCount,this);
                    mRecyclerView.setAdapter(adapter);
                }
        }

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), gridCount);
        mRecyclerView.setLayoutManager(layoutManager);

        // Scrolls to the top 200 ms later rather than at once, so the scroll runs after the new
        // adapter has been laid out.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.getLayoutManager().scrollToPosition(0);
            }
        }, 200);
    }

    @Override
    public void onStickerClick(Bitmap bitmap) {

    }



    /**
     * Opens SActivity with action "image_from_url", passing the sticker, its signature and
     * info.appName; info must be non-null.
     */
    @Override
    public void onStickerClick(String item,String signature, StickoAppItem info) {
        Intent intent = new Intent("image_from_url");
        intent.putExtra("bitmap", item);
        intent.putExtra("signature", signature);

        intent.putExtra("appname", info.appName);
        intent.setClass(getActivity(), SActivity.class);
        startActivity(intent);
    }


    @Override
    public void onStickerClick(View view, int position) {

    }

    @Override
    public void onStickerClick(View view, int position, int version) {

    }

    /**
     * Three routes: img_type 271181 goes to the in-app update, and img_type 300 is a GIF. Any
     * other type opens SActivity with "image_from_url", an empty signature, the pack name and its
     * bottom margin.
     */
    @Override
    public void onStickerClick(String bitmapUrl, SPItem item) {
        if(item.img_type == 271181) {
            WAUtil.inAppUpdate(getActivity());
            return;
        }
        if(item.img_type == 300) {
            // At or above the SDK level given by OUtils the GIF opens in SActivity; below it, the
            // GIF is loaded from Firebase Storage into the share overlay together with mShareView.
            if (Build.VERSION.SDK_INT >= OUtils.getInstance().minSdkGifTextSupport()) {
                Intent intent = new Intent("gif_from_sticko");
                intent.putExtra("bitmap", bitmapUrl);
                intent.setClass(getContext(), SActivity.class);
                startActivity(intent);
            }else {
                mShareStickerContainer.setVisibility(View.VISIBLE);
                FirebaseStorage storage = FirebaseStorage.getInstance();
                StorageReference storageRef = storage.getReference();
                StorageReference imageRef = storageRef.child(bitmapUrl);
                FirebaseUtil.loadImageFromFirebase(imageRef, mShareStickerImage, null, mShareView);
            }
        }else {
            Intent intent = new Intent("image_from_url");
            intent.putExtra("bitmap", bitmapUrl);
            intent.putExtra("signature", "");

            intent.putExtra("appname", item.name);
            intent.putExtra("bottom_margin", item.bottom_margin);
            intent.setClass(getActivity(), SActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Same "image_from_url" route as the other handlers, but the text goes in the "zalbeza" extra
     * and no signature is sent.
     */
    @Override
    public void onZalbeZaClick(String item,String sticoText, String appName) {
        Intent intent = new Intent("image_from_url");
        intent.putExtra("bitmap", item);
        intent.putExtra("zalbeza", sticoText);

        intent.putExtra("appname", appName);

        intent.setClass(getActivity(), SActivity.class);
        startActivity(intent);
    }

    @Override
    public void onStickerClick(Bitmap currentBitmap, String zalbeZa) {
        Intent intent = new Intent("image_from_bitmap");
        // The bitmap goes through FirebaseUtil.currentBitmap, as from CActivity: an intent extra is
        // held to the binder transaction limit, which a sticker's Base64 PNG can pass.
        FirebaseUtil.getInstance().currentBitmap = currentBitmap;
        intent.putExtra("bitmap", "some");
        intent.putExtra("appname", zalbeZa);
        intent.setClass(getActivity(), SActivity.class);
        startActivity(intent);
    }
    /**
     * Hides the ad first, then returns early unless Utils allows ads and an active network is
     * connected or connecting; only then is it shown with a default AdRequest.
     */
    private void showAds(AdView adView) {
        adView.setVisibility(View.GONE);
        if(!Utils.getInstance(getActivity()).showShowADs(getActivity())) {
            return;
        }
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            new Random();
                adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

        }
    }
    /**
     * Forwards the eight clothing and face part URLs under "image_from_ce_url", with the app
     * item's date as the signature and its appName as "appname".
     */
    @Override
    public void onStickerClick(ESViewDataNew item) {
        Intent intent = new Intent("image_from_ce_url");

        intent.putExtra("bitmap", "fake");
        intent.putExtra("dress_url", item.dressURL);
        intent.putExtra("face_url", item.faceURL);
        intent.putExtra("lip_url", item.lipURL);
        intent.putExtra("hand_url", item.handURL);
        intent.putExtra("hair_url", item.hairURL);
        intent.putExtra("leg_url", item.legURL);
        intent.putExtra("eye_url", item.eyeURL);
        intent.putExtra("glass_url", item.glassURL);
        intent.putExtra("signature",item.mAppItem.date);

        intent.putExtra("appname", item.mAppItem.appName);
        intent.setClass(getActivity(), SActivity.class);
        startActivity(intent);
    }

    /**
     * Uses the same action and part-URL extras as the ESViewDataNew handler; the intent is built
     * from getContext() rather than getActivity().
     */
    @Override
    public void onStickerClick(ESSPViewData espVD) {
        Intent intent = new Intent("image_from_ce_url");

        intent.putExtra("bitmap", "fake");
        intent.putExtra("dress_url", espVD.dressURL);
        intent.putExtra("face_url", espVD.faceURL);
        intent.putExtra("lip_url", espVD.lipURL);
        intent.putExtra("hand_url", espVD.handURL);
        intent.putExtra("hair_url", espVD.hairURL);
        intent.putExtra("leg_url", espVD.legURL);
        intent.putExtra("eye_url", espVD.eyeURL);
        intent.putExtra("glass_url", espVD.glassURL);
        // Unlike the ESViewDataNew handler, "appname" here carries mAppItem.id, and the extras
        // also include zalbeza and bottom_margin.
        intent.putExtra("appname", espVD.mAppItem.id);
        intent.putExtra("signature",espVD.mAppItem.date);
        intent.putExtra("zalbeza",espVD.zalbezaUrl);
        intent.putExtra("bottom_margin",espVD.bottom_margin);
        intent.setClass(getContext(), SActivity.class);
        startActivity(intent);

    }

    /**
     * Adds nothing beyond the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Reselecting the current tab does nothing. The first tab returns to the ordered grid and
     * shows the WhatsApp controls; the third switches to the random grid and hides them. The
     * second only opens the frame grid when the frame button is visible and leaves bottomIndex
     * alone. Each known item returns true so the navigation marks it selected, and an unknown id
     * returns false.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navigation_first: {
                if (bottomIndex != 0) {
                    whatsappControl.setVisibility(View.VISIBLE);
                    bottomIndex = 0;
                    displayStickers(mSPItem, bottomIndex);
                }
                return true;
            }
            case R.id.navigation_second: {
                if (fab.getVisibility() == View.VISIBLE) {
                    openFrameGrid();
                }
                return true;
            }
            case R.id.navigation_third: {
                if (bottomIndex != 1) {
                    whatsappControl.setVisibility(View.GONE);
                    bottomIndex = 1;
                    displayStickers(mSPItem, bottomIndex);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void shareSticker(String ipath) {
    }

    /**
     * A null drawable is ignored; otherwise FirebaseUtil saves the GIF at ipath and starts the
     * share, with 300 passed as its last argument.
     */
    @Override
    public void shareSticker(GifDrawable gifDrawable, String ipath) {
        if(gifDrawable == null) {
            return;
        }
        FirebaseUtil.getInstance().saveGifAndShare(getActivity(), gifDrawable, ipath,300);
    }

    @Override
    public void onGIFLoaded(GifDrawable gifDrawable, String signature) {

    }

    @Override
    public void onGIFLoaded(String signature) {}

    @Override
    public void onGIFLoaded(GifDrawable gifDrawable) {

    }
}
