/*
 * Shows one page of sticker content in a RecyclerView and routes taps on that content to
 * SActivity, to SGridActivity, or to another installed app. newInstance stores the app, tab and
 * category indices and the category list in the arguments. onCreateView reads them back, binds the
 * views and picks a layout and adapter by tab; on tab 0 it may also request image-read permission.
 * handleExternalApp runs last and can swap the list for a download prompt. Adapters call back
 * through the OnStickerClickListener overloads. The preview filled by onStickerClick(Bitmap) is
 * what shareSticker draws to a PNG and sends, so the view fields must be bound by onCreateView
 * before any of these run.
 */
package com.jalrorex.s;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.FileProvider;

import com.jalrorex.newux.GlideApp;
import com.jalrorex.ui.BaseApplication;
import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.custom.ESViewData;
import com.jalrorex.ui.custom.ETextAdapter;
import com.jalrorex.ui.custom.STextView;
import com.jalrorex.ui.custom.ShareView;
import com.jalrorex.utils.FirebaseUtil;
import com.jalrorex.utils.IShare;
import com.jalrorex.utils.OAppPageItem;
import com.jalrorex.utils.OnStickerClickListener;
import com.jalrorex.utils.Utils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as the adapters' click listener and as the ShareView's share callback; both roles use the
 * view fields bound in onCreateView.
 */
public class CustomFragment extends Fragment implements OnStickerClickListener,IShare {

    /**
     * These keys are used for the fragment arguments; ARG_APP_INDEX and ARG_CAT_INDEX are also
     * reused as extra names on the intents that open SGridActivity.
     */
    public static final String ARG_TAB_INDEX = "tab_index";
    public static final String ARG_SMS_LIST = "sms_list";
    public static final String ARG_APP_INDEX = "app_index";
    public static final String ARG_CAT_INDEX = "cat_index";

    /**
     * Read from the arguments in onCreateView. mTabIndex picks the layout branch and, after an
     * offset, which of an app's mTabs an emoji adapter shows.
     */
    private int mTabIndex;
    private int mAppIndex;
    private int mCatIndex;

    Bitmap stickerBmp;
    /**
     * Root storage reference; handleExternalApp builds child paths from it by appending a file
     * name to an app's mStickerURL.
     */
    StorageReference storageRef;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Indexed only by onStickerClick(View, int); it starts empty from the constructor.
     */
    public ArrayList<OAppPageItem> mAppArr;
    /**
     * onCreateView replaces this with the list taken from the arguments, and every index lookup
     * here goes through it as mCatList.get(mCatIndex).mApps.get(mAppIndex).
     */
    public ArrayList<OCategoryListItem> mCatList;
    private File[] mImageList;
    ArrayList<File> mImageFileList;
    RecyclerView mCategoryList;
    private RecyclerView mGrid;
    /**
     * The auto-sticker preview: onStickerClick(Bitmap) fills this image and shows autoOutside, and
     * shareSticker renders the same view.
     */
    private ImageView mAutoStickerImageView;
    private RelativeLayout autoOutside;
    private RelativeLayout autoInside;
    /**
     * These belong to each instance and point at the views from its own onCreateView.
     */
    private ImageView mAppInstallImage;
    private ImageView mPlayDownload;
    private ImageView mStickoNew;
    private ProgressBar progressBar;
    /**
     * Request code for the image picker; onActivityResult acts only when it matches.
     */
    public static final int PICK_FROM_GALLERY = 3000;
    private ShareView mShareView;
    /**
     * Kept only on tab 0 so that onRequestPermissionsResult can refresh it after a grant.
     */
    private OCategoryListAdapter mOCategoryListAdapter;
    private STextView mSTextView;
    /**
     * The framework recreates fragments through a no-argument constructor, so all per-page data
     * goes through the arguments Bundle from newInstance and not through constructor parameters.
     */
    public CustomFragment(){
        mAppArr = new ArrayList<>();
        mCatList = new ArrayList<>();
        storageRef = FirebaseStorage.getInstance().getReference();
    }

    /**
     * Returns a new instance of this fragment for the given app, tab and category.
     */
    public static CustomFragment newInstance(int appIndex, int tabIndex, int catIndex,ArrayList<OCategoryListItem> sms_list) {
        CustomFragment fragment = new CustomFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_APP_INDEX,appIndex);
        args.putInt(ARG_TAB_INDEX,tabIndex);
        args.putInt(ARG_CAT_INDEX,catIndex);
        // Stored with putSerializable, so the list and its items must be Serializable; keeping it
        // in the arguments lets onCreateView read it again when the fragment is recreated.
        args.putSerializable(ARG_SMS_LIST,sms_list);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hides the install prompt and its spinner. mPlayDownload and progressBar are dereferenced
     * directly, so call this only after onCreateView has bound them.
     */
    public void hideInstallImage()
    {
        if(mAppInstallImage!=null)
            mAppInstallImage.setVisibility(View.GONE);
        mPlayDownload.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * First resets to the plain state (prompt hidden, list shown). Only an external app on a
     * non-zero tab then gets the download prompt, which replaces the list.
     */
    private void handleExternalApp(final OAppItem appItem){
        mAppInstallImage.setVisibility(View.GONE);
        mPlayDownload.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        mCategoryList.setVisibility(View.VISIBLE);
        if(appItem.mIsExternal&&mTabIndex!=0) {
            // The path is the app's mStickerURL followed directly by the file name, so a prefix of
            // "a/b/" yields "a/b/ic_download.png"; the prefix has to carry its own trailing
            // separator.
            StorageReference riversRef = storageRef.child(appItem.mStickerURL + "ic_download.png");
            // Glide is loaded with the application context rather than the fragment, so the
            // request is not tied to this fragment's lifecycle.
            GlideApp.with(BaseApplication.getContext())
                    .load(riversRef)
                    .signature(new ObjectKey(appItem.mSignatureDate))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide. The progress bar
                            // is hidden here as well.
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the drawable into mAppInstallImage
                            // itself; the listener only hides the spinner.
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(mAppInstallImage);
            // The prompt and spinner are shown straight after the request starts; the spinner
            // stays until one of the listener callbacks hides it.
            mAppInstallImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            mPlayDownload.setVisibility(View.VISIBLE);
            mCategoryList.setVisibility(View.GONE);
            mPlayDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getExternalAppInstalled yields a package name or null. Null opens the store
                    // page for appItem.mPackage; otherwise SGridActivity is launched by class name
                    // inside the returned package.
                    String appName = Utils.getInstance(getActivity()).getExternalAppInstalled(getActivity(),appItem.mPackage);
                    if (appName == null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appItem.mPackage));
                        getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setComponent(new ComponentName(appName, "com.jalrorex.s.SGridActivity"));
                        getActivity().startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_section_dummy, container, false);
        Bundle bundle = this.getArguments();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // getArguments is used without a null check, so this fragment must be created through
        // newInstance.
        mTabIndex = bundle.getInt(ARG_TAB_INDEX);
        mAppIndex = bundle.getInt(ARG_APP_INDEX);
        mCatIndex = bundle.getInt(ARG_CAT_INDEX);
        mCatList = (ArrayList<OCategoryListItem>)bundle.getSerializable(ARG_SMS_LIST);

            mCategoryList = (RecyclerView) rootView.findViewById(R.id.category_list);
            mAutoStickerImageView = (ImageView)rootView.findViewById(R.id.auto_sticker);
            autoOutside = (RelativeLayout)rootView.findViewById(R.id.auto_sticker_container_out);
            // Tapping the dimmed area around the preview closes it.
            autoOutside.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    autoOutside.setVisibility(View.GONE);
                }
            });
        autoInside = (RelativeLayout)rootView.findViewById(R.id.auto_sticker_container_ins);
        // Consumes taps inside the sticker preview so the outer container stays open
        autoInside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mShareView = (ShareView)rootView.findViewById(R.id.share_view);
        // Registers this fragment as the image share target, so the ShareView's buttons end up in
        // shareSticker(String).
        mShareView.setShareListner(this,ShareView.SHARE_TYPE_IMAGE);
        mStickoNew = (ImageView)rootView.findViewById(R.id.new_sticker);
        // Logs an analytics event, then opens SActivity with the action "blank_sticker", which is
        // how SActivity is told what to show.
        mStickoNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mFirebaseAnalytics!=null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("appname", "blank");
                    mFirebaseAnalytics.logEvent("blank_sticker", bundle);
                }
                Intent i = new Intent("blank_sticker");
                i.setClass(getContext(),SActivity.class);
                getActivity().startActivity(i);
            }
        });
        // A one-column default; setStickerAdapter and setMergeStickerAdapter replace this layout
        // manager with their own.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mCategoryList.getContext(), 1);
        mCategoryList.setLayoutManager(gridLayoutManager);
        mAppInstallImage = (ImageView) rootView.findViewById(R.id.app_install_image);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        mPlayDownload = (ImageView)rootView.findViewById(R.id.play_download);
        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        // The ad and the new-sticker button start hidden; only tab 0 shows the button, and showAds
        // decides on the ad.
        mAdView.setVisibility(View.GONE);
        mStickoNew.setVisibility(View.GONE);
        // On tab 0 the adapter is attached whether or not permission is granted; a later grant
        // calls update on it in onRequestPermissionsResult.
        if(mTabIndex==0)
        {
            String permission = Utils.readImagesPermission();
            if (ActivityCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("permission_first","request");
                mFirebaseAnalytics.logEvent("permission_CG", bundle1);
                // Request code 5 is handled in onRequestPermissionsResult
                requestPermissions(new String[]{permission},5);
            }
                mOCategoryListAdapter = new OCategoryListAdapter(getActivity(), mCatList, this);
                mCategoryList.setAdapter(mOCategoryListAdapter);
                mStickoNew.setVisibility(View.VISIBLE);
                if(Utils.getInstance(getActivity()).showShowADs(getActivity()))
                    showAds(rootView);
        }
        else if(!(mTabIndex==1||mCatList.get(mCatIndex).mApps.get(mAppIndex).mAppName.equals("native_emoji"))) {
            if (mTabIndex == 2) {
                // The offset mTabIndex-2 makes tab 2 map to index 0 in the app's tabs.
                setMergeStickerAdapter(mCategoryList, getActivity(), mCatList.get(mCatIndex).mApps.get(mAppIndex),mTabIndex-2);
                OAppItem item = mCatList.get(mCatIndex).mApps.get(mAppIndex);
                String appName = item.mAppName;
                // Ads are loaded only when Utils allows them and the app is not external.
                if (Utils.getInstance(getActivity()).showShowADs(getActivity())&&!mCatList.get(mCatIndex).mApps.get(mAppIndex).mIsExternal) {
                    showAds(rootView);
                }
            }
        }else{
            // Reached for tab 1 or for any non-zero tab of "native_emoji"; mTabIndex-1 maps tab 1
            // to index 0 and, for example, emoji tab 3 to mTabs.get(2).
            setStickerAdapter(mCategoryList, getActivity(), mCatList.get(mCatIndex).mApps.get(mAppIndex),mTabIndex-1);
            if (Utils.getInstance(getActivity()).showShowADs(getActivity())&&!mCatList.get(mCatIndex).mApps.get(mAppIndex).mIsExternal) {
                showAds(rootView);
            }

        }


        // Runs for every tab, including 0, and after showAds, so the list and prompt visibility is
        // settled last.
        handleExternalApp(mCatList.get(mCatIndex).mApps.get(mAppIndex));
        return rootView;
    }

    /**
     * The parameters mCategoryList and mTabIndex shadow the fields; here mTabIndex is the
     * already-offset index into item.mTabs. Uses a fixed two-column grid, and only this adapter
     * gets the fragment as its click listener.
     */
    public void setMergeStickerAdapter(RecyclerView mCategoryList,Activity mainActivity,OAppItem item,int mTabIndex)
    {
        int type  = item.mImageType;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mainActivity, 2);
        mCategoryList.setLayoutManager(gridLayoutManager);
        if(item.mAppName.equals("meme_image")){
        }
        else if(item.mAppName.equals("native_emoji")){
            mCategoryList.setAdapter(new ETextAdapter(mainActivity, item.mTabs.get(mTabIndex),null));
        }
        else
            mCategoryList.setAdapter(new SGridMergeAdapter(getActivity(), item,this));
    }

    /**
     * mImageType 1 gives one column and any other type gives three. "meme_image" gets no adapter.
     */
    public void setStickerAdapter(RecyclerView mCategoryList,Activity mainActivity,OAppItem item,int mTabIndex)
    {
        int type  = item.mImageType;
        int columnSize = 1;
        if(type!=1) {
            columnSize = 3;
        }
        // Continuing the rule above: a type of 1 gives a one-column grid and any other type gives
        // three; this adapter gets a null listener, where the merge adapter gets this fragment.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mainActivity, columnSize);
        mCategoryList.setLayoutManager(gridLayoutManager);
        if(item.mAppName.equals("meme_image")){
        }
        else if(item.mAppName.equals("native_emoji")){
            mCategoryList.setAdapter(new ETextAdapter(mainActivity, item.mTabs.get(mTabIndex),null));
        }
        else
            mCategoryList.setAdapter(new SGridAdapter(mainActivity, item, null));
    }

    public void setGalleryAdapter(RecyclerView mCategoryList,Activity mainActivity,OAppItem item,int mTabIndex)
    {
        // Only sets a two-column layout manager on the list.
        int columnSize = 2;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mainActivity, columnSize);
        mCategoryList.setLayoutManager(gridLayoutManager);
        if(item.mAppName.equals("meme_image")){
        }
        else if(item.mAppName.equals("native_emoji")){
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap; Cancel just closes it, and OK
     * opens the store page for this app's own package.
     */
    private void showInstall(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Install FREE");
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custom_install_popup, null);
        builder.setCustomTitle(dialogLayout).setCancelable(false)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
                        startActivity(intent);

                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void handleGalleryClick(){
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        // In the instant build, the install dialog is shown instead of the picker.
        if(SGridActivity.isInstant){
            showInstall();
        }else{
            startActivityForResult(galleryIntent, PICK_FROM_GALLERY);
        }
    }
    /**
     * Always hides the ad first, then shows and loads it only when a network is connected or
     * connecting and the download prompt is not visible. In onCreateView this check runs before
     * handleExternalApp, so it sees the prompt's visibility as it stood at that moment.
     */
    private void showAds(View rootView){
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        boolean isConnected=netInfo!=null && netInfo.isConnectedOrConnecting();
        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);
        if(isConnected&&mPlayDownload.getVisibility()!=View.VISIBLE) {
            mRandom = new Random();
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = null;
                adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            // The result type of getActivity() is used to read Activity.RESULT_OK. Any other
            // request code, a cancelled pick or missing data all show the toast below.
            if (requestCode == PICK_FROM_GALLERY && resultCode == getActivity().RESULT_OK && data != null) {
                Uri mImageCaptureUri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // The picked Uri is resolved to a file path through the MediaStore DATA column,
                // and that path, not the Uri, is passed on.
                Cursor cursor = getActivity().getContentResolver().query(mImageCaptureUri,
                        filePathColumn, null, null, null);
                String picturePath;
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }
                // The extra is named "bitmap" but carries the file path string; SActivity tells
                // the cases apart by the intent action.
                Intent i = new Intent("image_from_gallery");
                i.putExtra("bitmap",picturePath);
                i.setClass(getActivity(),SActivity.class);
                startActivity(i);

            } else {
                Toast.makeText(getActivity(), "You haven'TestV picked Image", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Picks its entry from mAppArr. Gallery and web entries open local screens; any other entry
     * first finishes the host activity and then starts the next screen from it, which still works
     * because finish only schedules the teardown.
     */
    @Override
    public void onStickerClick(View view, int index) {
        OAppPageItem item = mAppArr.get(index);
        String appName = item.mAppName;
        if(item.mAppName.equals(Utils.GALLERY)){
            handleGalleryClick();
        }
        else if(item.mAppName.equals(Utils.WEB)){
                Intent intent = new Intent("intent_action_web");
                intent.setClass(getActivity(), SActivity.class);
                startActivity(intent);
        }else{
            getActivity().finish();
            // Utils.isPackageExist matches the item's package id against a fixed package. When it
            // matches, that app's conversation list is opened if the app is installed, otherwise
            // its store page.
            if(Utils.isPackageExist("com.stickosms",item.mPackageId)){
                if(Utils.getInstance(getActivity()).isAppInstalled(getActivity(),"com.stickosms")) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setComponent(new ComponentName("com.stickosms", "shree.ganesh.mms.ui.ConversationList"));
                    // overridePendingTransition is called before startActivity, so it sets the
                    // slide animation for the activity being finished.
                    getActivity().overridePendingTransition(R.anim.page_slide_in_right,R.anim.page_slide_out_left);
                    getActivity().startActivity(intent);
                }else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.stickosms"));
                    getActivity().startActivity(intent);
                }
            }
            else{
                String packageName = getActivity().getPackageName();
                String externalPackageName = Utils.getInstance(getActivity()).getExternalAppInstalled(getActivity(),item.mPackageId);
                // An external item whose package is installed is opened in its own SGridActivity;
                // anything else reopens SGridActivity here with the action set to the current
                // package name and the tapped index.
                if(item.isExternalApp&&externalPackageName!=null)
                {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setComponent(new ComponentName(externalPackageName, "com.jalrorex.s.SGridActivity"));
                    getActivity().overridePendingTransition(R.anim.page_slide_in_right,R.anim.page_slide_out_left);
                    getActivity().startActivity(intent);
                }else {
                    Intent intent = new Intent(Utils.getInstance(getActivity()).getCurrentPackageName());
                    intent.putExtra(ARG_APP_INDEX, index);
                    intent.setClass(getActivity(), SGridActivity.class);
                    getActivity().overridePendingTransition(R.anim.page_slide_in_right,R.anim.page_slide_out_left);
                    getActivity().startActivity(intent);
                }
            }
        }
    }

    /**
     * Same routing as the single-index overload, but taken from mCatList, with no fixed-package
     * branch; the local launch carries both the category and the app index.
     */
    @Override
    public void onStickerClick(View view, int index, int subIndex) {
        OAppItem item = mCatList.get(index).mApps.get(subIndex);
        String appName = item.mAppName;
        if(item.mAppName.equals(Utils.GALLERY)){
            handleGalleryClick();
        }
        else if(item.mAppName.equals(Utils.WEB)){
            Intent intent = new Intent("intent_action_web");
            intent.setClass(getActivity(), SActivity.class);
            startActivity(intent);
        }else{
            getActivity().finish();
            String packageName = getActivity().getPackageName();
            String externalPackageName = Utils.getInstance(getActivity()).getExternalAppInstalled(getActivity(),item.mPackage);
            if(item.mIsExternal&&externalPackageName!=null)
            {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setComponent(new ComponentName(externalPackageName, "com.jalrorex.s.SGridActivity"));
                getActivity().overridePendingTransition(R.anim.page_slide_in_right,R.anim.page_slide_out_left);
                getActivity().startActivity(intent);
            }else {
                Intent intent = new Intent(Utils.getInstance(getActivity()).getCurrentPackageName());
                intent.putExtra(ARG_APP_INDEX, subIndex);
                intent.putExtra(ARG_CAT_INDEX, index);
                intent.setClass(getActivity(), SGridActivity.class);
                getActivity().overridePendingTransition(R.anim.page_slide_in_right,R.anim.page_slide_out_left);
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public void shareSticker(GifDrawable drawable, String packageName) {

    }
    @Override
    public void onStickerClick(String bitmap, String signature, OAppItem appItem) {
        Intent i = new Intent("image_from_url");
        i.putExtra("bitmap",bitmap);
        i.putExtra("signature",signature);
        i.putExtra("appname",appItem.mAppName);
        i.setClass(getContext(),SActivity.class);
        startActivity(i);
    }

    @Override
    public void onStickerClick(Bitmap bitmap, String appName) {
        Intent i = new Intent("image_from_bitmap");
        // The bitmap goes through FirebaseUtil.currentBitmap, as from CActivity: an intent extra is
        // held to the binder transaction limit, which a sticker's Base64 PNG can pass.
        FirebaseUtil.getInstance().currentBitmap = bitmap;
        i.putExtra("bitmap", "some");
        i.putExtra("appname", appName);
        i.setClass(getContext(),SActivity.class);
        getActivity().startActivity(i);
    }

    @Override
    public void onStickerClick(Bitmap bitmap) {
        mAutoStickerImageView.setImageBitmap(bitmap);
        autoOutside.setVisibility(View.VISIBLE);
    }

    /**
     * Created in showAds and again in each shareSticker call; only shareSticker draws from it.
     */
    private Random mRandom;

    @Override
    public void onStickerClick(ESViewData data) {
        Intent i = new Intent("image_from_ce_url");
        i.putExtra("bitmap","fake");
        i.putExtra("dress_url",data.dressURL);
        i.putExtra("face_url",data.faceURL);
        i.putExtra("lip_url",data.lipURL);
        i.putExtra("hand_url",data.handURL);
        i.putExtra("hair_url",data.hairURL);
        i.putExtra("leg_url",data.legURL);
        i.putExtra("eye_url",data.eyeURL);
        i.putExtra("glass_url",data.glassURL);
        i.putExtra("signature",data.mAppItem.mSignatureDate);
        i.putExtra("appname",data.mAppItem.mAppName);
        i.setClass(getContext(), SActivity.class);
        startActivity(i);
    }

    @Override
    public void shareSticker(String packageName) {
        // Zero width or height before layout makes createBitmap throw, and the catch below ends
        // the share.
        try {
            // The bitmap is the preview view's current on-screen size, and draw copies whatever
            // the view shows into it.
            Bitmap bm = Bitmap.createBitmap(mAutoStickerImageView.getWidth(), mAutoStickerImageView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bm);
            mAutoStickerImageView.draw(c);
            mRandom = new Random();

            // Every share reuses the same path under the app's files directory, deleting and
            // recreating the file, so each share overwrites the previous image.
            File file = new File(getActivity().getFilesDir(), "images/temp.png");
            file.getParentFile().mkdirs();
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream ostream = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            ostream.flush();
            ostream.close();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            // setPackage sends the share straight to the chosen app and skips the system chooser.
            shareIntent.setPackage(packageName);
            // The authority string must match a FileProvider declared in the manifest whose paths
            // cover the files-directory "images" folder, or getUriForFile throws and the catch
            // shows the toast.
            Uri path = FileProvider.getUriForFile(getActivity(), "com.zalbeza.main.imagePicker.provider", file);
            shareIntent.putExtra(Intent.EXTRA_STREAM, path);
            // The receiving app can read the content Uri only because this flag grants it
            // temporary read access.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // When ads are allowed, nextInt(3) returns 0, 1 or 2, so only a result of 1 adds the
            // extra text, which is about one share in three.
            if (Utils.getInstance(getActivity()).showShowADs(getActivity()) && mRandom.nextInt(3) == 1) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, "stickers.example");
            }
            startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode==5)
        {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Bundle bundle = new Bundle();
                bundle.putString("permission_first", "grant");
                mFirebaseAnalytics.logEvent("permission_CG", bundle);
                if(mOCategoryListAdapter!=null)
                    mOCategoryListAdapter.update();
            }else {
                Bundle bundle = new Bundle();
                bundle.putString("permission_first", "reject");
                mFirebaseAnalytics.logEvent("permission_CG", bundle);
            }
        }
    }
}
