/*
 * Shows one tab of a category's app list and turns taps on its stickers and apps into activity
 * launches. newInstance packs the tab, app and category indices and a serialized
 * AppCategoryListItem into the arguments. onCreateView reads them back, picks a grid layout and
 * whether to load a banner ad for that tab, and wires the auto-sticker overlay and the share view.
 * The click callbacks start SActivity or SGridActivity with custom intent actions. A bitmap passed
 * to onStickerClick(Bitmap) is shown in the overlay's image view, and shareSticker later draws
 * that view into a PNG and sends it to another app.
 */
package com.jalrorex.newux;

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

import com.jalrorex.s.OAppItem;
import com.jalrorex.s.SGridActivity;
import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.custom.ESViewData;
import com.jalrorex.ui.custom.STextView;
import com.jalrorex.ui.custom.ShareView;
import com.jalrorex.utils.FirebaseUtil;
import com.jalrorex.utils.IShare;
import com.jalrorex.utils.OAppPageItem;
import com.jalrorex.utils.OnStickerClickListener;
import com.jalrorex.utils.Utils;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.lannolix.pojo.AppCategoryListItem;
import com.lannolix.pojo.StickoAppItem;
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

public class GridFragment extends Fragment implements OnStickerClickListener, IShare {
    /**
     * Argument keys that onCreateView reads back; ARG_APP_INDEX and ARG_CAT_INDEX are also used as
     * extra keys when SGridActivity is relaunched.
     */
    public static final String ARG_TAB_INDEX = "tab_index";
    public static final String ARG_APP_INDEX = "app_index";
    public static final String ARG_CAT_INDEX = "cat_index";
    public static final String ARG_SMS_LIST = "sms_list";
    /**
     * Request code for the gallery picker; onActivityResult only treats a result with this code as
     * a picked image.
     */
    public static final int PICK_FROM_GALLERY = 3000;
    /**
     * onStickerClick(View, int) looks up the tapped entry here by index, so that index must be
     * below the list's size or get throws.
     */
    public ArrayList<OAppPageItem> mAppArr = new ArrayList<OAppPageItem>();
    /**
     * Deserialized from the arguments in onCreateView; its app list feeds the tab 0 adapter, every
     * index lookup in onCreateView, and onStickerClick(View, int, int).
     */
    public AppCategoryListItem mAppCategoryListItem;
    RecyclerView mCategoryList;
    /**
     * Root reference of the default Firebase Storage bucket, taken when the fragment is
     * constructed.
     */
    StorageReference storageRef;
    private int mAppIndex;
    private int mTabIndex;
    private int mCatIndex;
    private RecyclerView mGrid;
    private FirebaseAnalytics mFirebaseAnalytics;
    private STextView mSTextView;
    /**
     * Overlay views: the outer container closes the overlay when tapped, and the inner one takes
     * taps on the sticker area so it stays open. onStickerClick(Bitmap) fills the image view and
     * shareSticker captures it.
     */
    private ImageView mAutoStickerImageView;
    private RelativeLayout autoInside;
    private RelativeLayout autoOutside;
    private ShareView mShareView;

    /**
     * These fields hold the views of this fragment instance.
     */
    private ImageView mAppInstallImage;
    private ImageView mPlayDownload;
    private ImageView mStickoNew;
    private ProgressBar progressBar;
    Bitmap stickerBmp;


    ArrayList<File> mImageFileList;
    private File[] mImageList;

    /**
     * Created again in showAds and in shareSticker; only shareSticker draws from it.
     */
    private Random mRandom;

    /**
     * The index parameter becomes the tab index. onCreateView reads the arguments without a null
     * check, so the fragment has to be created through this method.
     */
    public static GridFragment newInstance(int app_index, int index, int catIndex,
            AppCategoryListItem list) {
        GridFragment f = new GridFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_APP_INDEX, app_index);
        args.putInt(ARG_TAB_INDEX, index);
        args.putInt(ARG_CAT_INDEX, catIndex);
        args.putSerializable(ARG_SMS_LIST, list);

        f.setArguments(args);

        return f;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the
     * arguments Bundle is restored separately.
     */
    public GridFragment() {
        storageRef = FirebaseStorage.getInstance().getReference();
    }

    /**
     * Only mAppInstallImage is null-checked, so this must run after onCreateView has set
     * mPlayDownload and progressBar.
     */
    public void hideInstallImage() {
        if (mAppInstallImage != null) {
            mAppInstallImage.setVisibility(View.GONE);
        }
        mPlayDownload.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_section_dummy, container, false);
        Bundle args = getArguments();

        // Set before the tab 0 branch, which logs a permission event with it.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        mTabIndex = args.getInt(ARG_TAB_INDEX);
        mAppIndex = args.getInt(ARG_APP_INDEX);
        mCatIndex = args.getInt(ARG_CAT_INDEX);

        mAppCategoryListItem = (AppCategoryListItem) args.getSerializable(ARG_SMS_LIST);

        mCategoryList = (RecyclerView) rootView.findViewById(R.id.category_list);
        mAutoStickerImageView = (ImageView) rootView.findViewById(R.id.auto_sticker);
        autoOutside = (RelativeLayout) rootView.findViewById(R.id.auto_sticker_container_out);
        // Tapping anywhere outside the sticker hides the overlay again.
        autoOutside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoOutside.setVisibility(View.GONE);
            }
        });
        autoInside = (RelativeLayout) rootView.findViewById(R.id.auto_sticker_container_ins);
        // Swallows clicks so they don't reach the outer container
        autoInside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        mShareView = (ShareView) rootView.findViewById(R.id.share_view);
        // Share actions from this view come back to this fragment through the IShare methods, so
        // shareSticker handles them.
        mShareView.setShareListner(this, ShareView.SHARE_TYPE_IMAGE);

        mStickoNew = (ImageView) rootView.findViewById(R.id.new_sticker);

        // Shown only on tab 0. The tap logs a blank_sticker event and opens SActivity with the
        // blank_sticker action.
        mStickoNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFirebaseAnalytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("appname", "blank");
                    mFirebaseAnalytics.logEvent("blank_sticker", bundle);
                }
                Intent sticker = new Intent("blank_sticker");
                sticker.setClass(getContext(), SActivity.class);
                getActivity().startActivity(sticker);
            }
        });

        // Single-column list by default; setStickerAdapter replaces this layout manager with its
        // own column count.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mCategoryList.getContext(), 1);
        mCategoryList.setLayoutManager(gridLayoutManager);

        mAppInstallImage = (ImageView) rootView.findViewById(R.id.app_install_image);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        mPlayDownload = (ImageView) rootView.findViewById(R.id.play_download);
        // The ad and the new-sticker button start hidden; only the tab branches below reveal them.
        AdView m_add = (AdView) rootView.findViewById(R.id.adView);
        m_add.setVisibility(View.GONE);
        mStickoNew.setVisibility(View.GONE);

        // Tab 0 asks for the image-read permission when it is missing, lists the category's apps,
        // and may load an ad. The request runs on the fragment, so the answer arrives at this
        // fragment's onRequestPermissionsResult under code 5.
        if (mTabIndex == 0) {
            String permission = Utils.readImagesPermission();
            if (ActivityCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                Bundle bundle = new Bundle();
                bundle.putString("permission_first", "request");
                mFirebaseAnalytics.logEvent("permission_CG", bundle);
                requestPermissions(new String[]{permission}, 5);
            }
            AppGridAdapter appGridAdapter = new AppGridAdapter(getActivity(), mAppCategoryListItem.getAppList(), null);
            mCategoryList.setAdapter(appGridAdapter);
            mStickoNew.setVisibility(View.VISIBLE);

            if (Utils.getInstance(getActivity()).showShowADs(getActivity())) {
                showAds(rootView);
            }
        } else if (mTabIndex != 1
                && !mAppCategoryListItem.getAppList().get(mAppIndex).appName.equals("native_emoji")) {
            // Reached for tabs other than 0 and 1 whose app is not native_emoji. No adapter is set
            // here, and only tab 2 loads an ad, and only for apps whose external flag is false.
            // For example, tab 2 with a native_emoji app skips this branch and goes to the sticker
            // grid below with tabIndex 1.
            if (mTabIndex == 2) {
                String packageString = mAppCategoryListItem.getAppList().get(mAppIndex).appName;
                if (Utils.getInstance(getActivity()).showShowADs(getActivity())) {
                    if (!mAppCategoryListItem.getAppList().get(mAppIndex).external) {
                        showAds(rootView);
                    }
                }
            }
        } else {
            // Tab 1 and native emoji apps get the sticker grid
            setStickerAdapter(mCategoryList, getActivity(),
                    mAppCategoryListItem.getAppList().get(mAppIndex), mTabIndex - 1);
            // The sticker branch follows the same ad rule: ads must be enabled and the app must
            // not be external.
            if (Utils.getInstance(getActivity()).showShowADs(getActivity())) {
                if (!mAppCategoryListItem.getAppList().get(mAppIndex).external) {
                    showAds(rootView);
                }
            }
        }
        return rootView;
    }


    /**
     * Replaces the grid's layout manager with a two-column GridLayoutManager for the given
     * OAppItem.
     */
    public void setMergeStickerAdapter(RecyclerView gridView, Activity activity,
            OAppItem item, int tabIndex) {
        int columns = 2; // Default GRID COLUMNS
        int mImageType = item.mImageType;
        gridView.setLayoutManager(new GridLayoutManager(activity, columns));
        if (item.mAppName.equals("meme_image")) {
        } else if (item.mAppName.equals("native_emoji")) {
        } else {

        }
    }

    /**
     * The column count comes from the item's type. Type 1 gives a single column, and any other
     * value gives three; for example, type 0 or 2 yields a 3-column grid.
     */
    public void setStickerAdapter(RecyclerView gridView, Activity activity,
            StickoAppItem stickoItem, int tabIndex) {
        int columns;
        if (stickoItem.type != 1) {
            columns = 3;
        } else {
            columns = 1;
        }
        gridView.setLayoutManager(new GridLayoutManager(activity, columns));
        if (stickoItem.appName.equals("meme_image")) {
        } else if (stickoItem.appName.equals("native_emoji")) {
        } else {

        }
    }

    /**
     * Replaces the grid's layout manager with a two-column GridLayoutManager.
     */
    public void setGalleryAdapter(RecyclerView gridView, Activity activity,
            OAppItem item, int tabIndex) {
        int columns = 2; // Default GRID COLUMNS
        gridView.setLayoutManager(new GridLayoutManager(activity, columns));
        if (item.mAppName.equals("meme_image")) {
        } else if (item.mAppName.equals("native_emoji")) {
        } else {
        }
    }

    /**
     * Shows a dialog that cannot be dismissed by back or an outside tap. OK opens the store
     * listing built from this app's own package name with ACTION_VIEW, and Cancel just closes the
     * dialog.
     */
    private void showInstall() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Install FREE");
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.custom_install_popup, null);
        builder.setCustomTitle(customView).setCancelable(false)
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
                                startActivity(i);
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The picker intent is built in both cases but started only outside instant mode. In instant
     * mode the install prompt appears instead. Otherwise the result comes back to onActivityResult
     * under PICK_FROM_GALLERY.
     */
    private void handleGalleryClick() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        if (SGridActivity.isInstant) {
            showInstall();
        } else {
            startActivityForResult(galleryIntent, PICK_FROM_GALLERY);
        }
    }

    /**
     * The ad view is hidden first and made visible only when a network is connected or connecting
     * and the play-download icon is not showing. So an offline device, or one showing that icon,
     * gets no ad request.
     */
    private void showAds(View rootView) {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        AdView m_add = (AdView) rootView.findViewById(R.id.adView);
        m_add.setVisibility(View.GONE);
        if (isConnected) {
            if (mPlayDownload.getVisibility() != View.VISIBLE) {
                mRandom = new Random();
                m_add.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                m_add.loadAd(adRequest);
            }
        }
    }

    /**
     * Turns the picked content URI into a file path through the MediaStore DATA column. It then
     * sends that path as the "bitmap" extra with the image_from_gallery action to SActivity. Any
     * other request code, a cancel or null data shows the not-picked toast, and any exception
     * shows the generic toast instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == PICK_FROM_GALLERY && resultCode == Activity.RESULT_OK && data != null) {
                Uri mImageUri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // A null cursor throws on first use, and the outer catch turns that into the
                // generic toast.
                Cursor cursor = getActivity().getContentResolver().query(mImageUri, filePathColumn, null, null, null);
                String picPath;
                try {
                    // The moveToFirst result is not checked. With an empty cursor or a missing
                    // column, getString throws and the outer catch handles it.
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picPath = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }

                Intent intent = new Intent("image_from_gallery");
                intent.putExtra("bitmap", picPath);
                intent.setClass(getActivity(), SActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "You haven'TestV picked Image",
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles a tap on an entry of mAppArr. Gallery opens the picker, and web opens SActivity with
     * intent_action_web. Anything else first finishes the host activity and then launches a
     * target. That target is the hard-coded package's conversation screen, or its store page if it
     * is not installed, when Utils.isPackageExist matches the item's package id. Otherwise it is
     * SGridActivity inside an installed external package, or this app's SGridActivity relaunched
     * with the tapped index.
     */
    @Override
    public void onStickerClick(View v, int index) {
        OAppPageItem item = mAppArr.get(index);
        if (item.mAppName.equals(Utils.GALLERY)) {
            handleGalleryClick();
        } else if (item.mAppName.equals(Utils.WEB)) {
            Intent galleryIntent = new Intent("intent_action_web");
            galleryIntent.setClass(getActivity(), SActivity.class);
            startActivity(galleryIntent);
        } else {
            getActivity().finish();
            if (Utils.isPackageExist("com.stickosms", item.mPackageId)) {
                if (Utils.getInstance(getActivity()).isAppInstalled(getActivity(), "com.stickosms")) {
                    Intent sharingIntent = new Intent(Intent.ACTION_MAIN);
                    sharingIntent.setComponent(new ComponentName("com.stickosms", "shree.ganesh.mms.ui.ConversationList"));
                    getActivity().overridePendingTransition(R.anim.page_slide_in_right,
                            R.anim.page_slide_out_left);
                    getActivity().startActivity(sharingIntent);
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.stickosms"));
                    getActivity().startActivity(i);
                }
            } else {
                String currentPackage = getActivity().getPackageName();
                String mAppPackage = Utils.getInstance(getActivity()).getExternalAppInstalled(getActivity(), item.mPackageId);
                // The external route needs both the item's flag and a package resolved by
                // getExternalAppInstalled; if either is missing, the local SGridActivity opens
                // instead.
                if (item.isExternalApp && mAppPackage != null) {
                    Intent sharingIntent = new Intent(Intent.ACTION_MAIN);
                    sharingIntent.setComponent(new ComponentName(mAppPackage, "com.jalrorex.s.SGridActivity"));
                    getActivity().overridePendingTransition(R.anim.page_slide_in_right,
                            R.anim.page_slide_out_left);
                    getActivity().startActivity(sharingIntent);
                } else {
                    // The intent action comes from getCurrentPackageName, and the class is set
                    // explicitly, so the intent reaches this app's SGridActivity.
                    Intent intent = new Intent(Utils.getInstance(getActivity()).getCurrentPackageName());
                    intent.putExtra(ARG_APP_INDEX, index);
                    intent.setClass(getActivity(), SGridActivity.class);
                    getActivity().overridePendingTransition(R.anim.page_slide_in_right,
                            R.anim.page_slide_out_left);
                    getActivity().startActivity(intent);
                }
            }
        }
    }

    /**
     * Same routing as the single-index overload but without the hard-coded package check. appIndex
     * is the index into mAppCategoryListItem's list, and catIndex is only forwarded as an extra to
     * the local SGridActivity.
     */
    @Override
    public void onStickerClick(View v, int catIndex, int appIndex) {
        StickoAppItem stickoItem = mAppCategoryListItem.getAppList().get(appIndex);
        if (stickoItem.appName.equals(Utils.GALLERY)) {
            handleGalleryClick();
        } else if (stickoItem.appName.equals(Utils.WEB)) {
            Intent galleryIntent = new Intent("intent_action_web");
            galleryIntent.setClass(getActivity(), SActivity.class);
            startActivity(galleryIntent);
        } else {
            getActivity().finish();
            String currentPackage = getActivity().getPackageName();
            String mAppPackage = Utils.getInstance(getActivity()).getExternalAppInstalled(getActivity(), stickoItem.pack);

            if (stickoItem.external && mAppPackage != null) {
                Intent sharingIntent = new Intent(Intent.ACTION_MAIN);
                sharingIntent.setComponent(new ComponentName(mAppPackage, "com.jalrorex.s.SGridActivity"));
                getActivity().overridePendingTransition(R.anim.page_slide_in_right,
                        R.anim.page_slide_out_left);
                getActivity().startActivity(sharingIntent);
            } else {
                Intent intent = new Intent(Utils.getInstance(getActivity()).getCurrentPackageName());
                intent.putExtra(ARG_APP_INDEX, appIndex);
                intent.putExtra(ARG_CAT_INDEX, catIndex);
                intent.setClass(getActivity(), SGridActivity.class);
                getActivity().overridePendingTransition(R.anim.page_slide_in_right,
                        R.anim.page_slide_out_left);
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Opens SActivity with the image_from_url action, passing the URL, its signature and the
     * item's app name as extras.
     */
    @Override
    public void onStickerClick(String url, String mSignature, OAppItem item) {
        Intent sticker = new Intent("image_from_url");
        sticker.putExtra("bitmap", url);
        sticker.putExtra("signature", mSignature);
        sticker.putExtra("appname", item.mAppName);
        sticker.setClass(getContext(), SActivity.class);
        startActivity(sticker);
    }

    @Override
    public void onStickerClick(Bitmap mBitmap, String mSignature) {
        Intent sticker = new Intent("image_from_bitmap");
        // The bitmap goes through FirebaseUtil.currentBitmap, as from CActivity: an intent extra is
        // held to the binder transaction limit, which a sticker's Base64 PNG can pass.
        FirebaseUtil.getInstance().currentBitmap = mBitmap;
        sticker.putExtra("bitmap", "some");
        sticker.putExtra("appname", mSignature);
        sticker.setClass(getContext(), SActivity.class);
        getActivity().startActivity(sticker);
    }

    /**
     * Puts the bitmap in the overlay and shows it; shareSticker later captures exactly this image
     * view.
     */
    @Override
    public void onStickerClick(Bitmap stickerBmp) {
        mAutoStickerImageView.setImageBitmap(stickerBmp);
        if (autoOutside.getVisibility() != View.VISIBLE) {
            autoOutside.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends each part URL of the composed character as its own extra with the image_from_ce_url
     * action. The signature and app name come from the view data's app item.
     */
    @Override
    public void onStickerClick(ESViewData viewData) {
        Intent ceIntent = new Intent("image_from_ce_url");
        ceIntent.putExtra("bitmap", "fake");
        ceIntent.putExtra("dress_url", viewData.dressURL);
        ceIntent.putExtra("face_url", viewData.faceURL);
        ceIntent.putExtra("lip_url", viewData.lipURL);
        ceIntent.putExtra("hand_url", viewData.handURL);
        ceIntent.putExtra("hair_url", viewData.hairURL);
        ceIntent.putExtra("leg_url", viewData.legURL);
        ceIntent.putExtra("eye_url", viewData.eyeURL);
        ceIntent.putExtra("glass_url", viewData.glassURL);
        ceIntent.putExtra("signature", viewData.mAppItem.mSignatureDate);
        ceIntent.putExtra("appname", viewData.mAppItem.mAppName);
        ceIntent.setClass(getContext(), SActivity.class);
        startActivity(ceIntent);
    }

    @Override
    public void shareSticker(GifDrawable mGifDrawable, String packageName) {

    }

    /**
     * Draws the overlay image view at its current size into an ARGB_8888 bitmap and writes it as a
     * PNG to files/images/temp.png. It then sends that file with ACTION_SEND only to packageName.
     * A view that is not yet laid out has zero width, so createBitmap throws and the catch shows
     * the error toast.
     */
    @Override
    public void shareSticker(String packageName) {
        try {
            Bitmap b = Bitmap.createBitmap(mAutoStickerImageView.getWidth(), mAutoStickerImageView.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            mAutoStickerImageView.draw(c);
            mRandom = new Random();
            // The fixed file name means each share overwrites the previous one, and mkdirs makes
            // sure the images directory exists before the file is created.
            File temp = new File(getActivity().getFilesDir(), "images/temp.png");
            temp.getParentFile().mkdirs();
            if (temp.exists()) {
                temp.delete();
            }
            temp.createNewFile();
            FileOutputStream out = new FileOutputStream(temp);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            final Intent emailIntent1 = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent1.setType("image/*");
            emailIntent1.setPackage(packageName);
            // getUriForFile throws unless this authority and the images path are covered by a
            // declared FileProvider, and that failure also ends in the catch. The read-grant flag
            // lets the receiving app open the content URI.
            emailIntent1.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "com.zalbeza.main.imagePicker.provider", temp));
            emailIntent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (Utils.getInstance(getActivity()).showShowADs(getActivity())) {
                // nextInt(3) returns 0, 1 or 2, so when ads are enabled about one share in three
                // gets the extra text.
                if (mRandom.nextInt(3) == 1) {
                    emailIntent1.putExtra(Intent.EXTRA_TEXT, "sharetext.example");
                }
            }
            startActivity(emailIntent1);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Only code 5, sent from onCreateView on tab 0, is handled, and its outcome is logged as grant
     * or reject. An empty grantResults, as when the request is interrupted, counts as reject.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 5: {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Bundle bundle = new Bundle();
                    bundle.putString("permission_first", "grant");
                    mFirebaseAnalytics.logEvent("permission_CG", bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("permission_first", "reject");
                    mFirebaseAnalytics.logEvent("permission_CG", bundle);
                }
                return;
            }
        }
    }
}
