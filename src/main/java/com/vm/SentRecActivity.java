/*
 * Lets the user build a sticker pack inside a folder passed in through the "folder" extra. A
 * three-column grid shows candidate image paths from WAStickerViewModel, filtered by the PNG and
 * JPG check boxes, and tapping one copies that image into the pack folder. A horizontal strip
 * shows the pack's current stickers from NewPackVM, with a count out of 30. The add button builds
 * a pack item through WAUtil, checks its size and that a receiving app is installed, then launches
 * a chooser with request code 200. The grid is observed only after the storage or media-image
 * permission is granted, and a successful result sets a result code and finishes.
 */
package com.vm;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.sapp.BaseActivity;
import com.jalrorex.sapp.StickerContentProvider;
import com.jalrorex.sapp.StickoActivity;
import com.jalrorex.sapp.WhitelistCheck;
import com.jalrorex.ui.BaseApplication;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalbeza.main.R;
import com.testing.unittesting.viewmodel.WAStickerViewModel;
import com.vm.pojo.TestRootItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid taps arrive through onClick(path) and deletions from the horizontal strip arrive through
 * onDeleteSticker, so this activity is the listener for both adapters.
 */
public class SentRecActivity extends AppCompatActivity implements SentRecGridAdapter.IStickerPathClickListner, NewPackHorAdapter.IStickerDeleteListner {


    /**
     * Request code shared by both permission requests in observerData, whichever permission is
     * asked for; onRequestPermissionsResult reacts only to this value.
     */
    public static final int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 7777;
    private static final String TAG = "SentRecActivity";
    /**
     * Target folder for every copy, count, delete and pack build in this class.
     */
    File mNewPackFolder;
    ImageView addButton;
    TextView mPackName;
    TextView mNumText;
    CheckBox checkPng, checkJpg;
    ProgressBar progressBar;
    ProgressDialog mProgressDialog;


    private SentRecGridAdapter mSentRecGridAdapter;
    private RecyclerView mStickkerGrid;
    /**
     * Replaced wholesale by each grid LiveData emission and then handed to the adapter, so the
     * adapter ends up holding the same list reference.
     */
    private ArrayList<String> mStickerList = new ArrayList<>();
    private WAStickerViewModel mViewModel;
    private RecyclerView mNewPackRecyclerView;
    private LinearLayout mNewPackContainer;
    private NewPackHorAdapter mHorAdapter;
    /**
     * Filter flags mirroring the two check boxes; both start true to match the checked state set
     * in onCreate, and both are passed to getWAStickerList on every observation.
     */
    boolean mIsPng = true;
    boolean mIsJpg = true;
    private NewPackVM mNewPackVM;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.activity_sent_rec_layout);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Adding...");

        Toolbar toolbar = findViewById(R.id.toolbar);

        //for back arrow to home
        setSupportActionBar(toolbar);
        // Works only after setSupportActionBar has run; the navigation click below just finishes
        // the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNumText=findViewById(R.id.num_txt);

        String folder = getIntent().getStringExtra("folder");
        // The "folder" extra must be present, because new File(null) throws NullPointerException.
        mNewPackFolder = new File(folder);
        mPackName = findViewById(R.id.pack_name);
        mPackName.setText(mNewPackFolder.getName());

        addButton = findViewById(R.id.add_button_on_list);
        checkPng = findViewById(R.id.chkpng);
        checkJpg = findViewById(R.id.chkjpg);

        mViewModel = new ViewModelProvider(this).get(WAStickerViewModel.class);
        // The boxes are checked before their listeners are attached, so these calls log no event
        // and start no observation.
        checkPng.setChecked(true);
        checkJpg.setChecked(true);


        // Each toggle stores the new flag, logs it, removes this activity's observers from the
        // LiveData returned for the updated flag pair, then runs observerData again, which
        // re-checks permission before observing.
        checkPng.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsPng = isChecked;
                Bundle bundle = new Bundle();
                bundle.putString("checked", "png_checked " + mIsPng);
                mFirebaseAnalytics.logEvent("png_jpg_checked", bundle);
                mViewModel.getWAStickerList(mIsPng, mIsJpg).removeObservers(SentRecActivity.this);
                observerData();
            }
        });

        checkJpg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsJpg = isChecked;
                Bundle bundle = new Bundle();
                bundle.putString("checked", "jpg_checked " + mIsJpg);
                mFirebaseAnalytics.logEvent("png_jpg_checked", bundle);
                mViewModel.getWAStickerList(mIsPng, mIsJpg).removeObservers(SentRecActivity.this);
                observerData();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Building the pack item is left to WAUtil; addNewPack below handles a null item
                // or one that is too small.
                TestRootItem rootItem = WAUtil.getInstance().addNewPack(mNewPackFolder);
                addNewPack(rootItem);
            }
        });

        mNewPackContainer = findViewById(R.id.new_pack_container);
        mNewPackRecyclerView = findViewById(R.id.recycler_view_new_stickers);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(BaseApplication.getContext(), LinearLayoutManager.HORIZONTAL, false);
        mNewPackRecyclerView.setLayoutManager(mLayoutManager);
        // The strip is filled synchronously from the folder so the count shows before NewPackVM
        // emits; for example, 12 images give "12/30". The strip is made visible only when
        // non-empty, and nothing in this class hides it again.
        ArrayList<String> list = WAUtil.getInstance().getNewPackImageList(mNewPackFolder,this);
        int size = list.size();
        mNumText.setText(""+size+"/30");
        if (size >0) {
            mNewPackRecyclerView.setVisibility(View.VISIBLE);
        }
        mHorAdapter = new NewPackHorAdapter(BaseApplication.getContext(), list, this);
        mNewPackRecyclerView.setAdapter(mHorAdapter);

        mNewPackVM = new ViewModelProvider(this).get(NewPackVM.class);


        mStickkerGrid = findViewById(R.id.sticker_list_rv);
        // Three columns; initData sizes each sticker from this same column count, so the two must
        // change together.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 3);
        mStickkerGrid.setLayoutManager(mGridLayoutManager);

        progressBar = findViewById(R.id.progressBar);
        mNewPackVM = new ViewModelProvider(this).get(NewPackVM.class);
        // initData creates the grid adapter before any observation is set up, because the observer
        // callback calls updateData on that adapter.
        initData();

        observerData();

        observeNewPackStickerList();

    }


    /**
     * The sticker size is computed in pixels from the display width. For a 1080 px wide screen,
     * 1080 / 3 = 360 (integer division), then 360 * 0.8 = 288, so each image is a 288 px square.
     */
    private void initData() {
        final Display display = getWindowManager().getDefaultDisplay();
        Point windowSize = new Point();
        display.getSize(windowSize);
        //keeping the sticker size as 80 % of the total available space in each column
        final int stickerWidth = (int) ((windowSize.x / 3) * 0.8f);

        mSentRecGridAdapter = new SentRecGridAdapter(this, mStickerList, this, stickerWidth);
        mStickkerGrid.setAdapter(mSentRecGridAdapter);

    }

    private void updateData() {
        mSentRecGridAdapter.updateData(mStickerList);
    }

    /**
     * The pack is capped at 30 entries by counting everything in the folder, and taps at 30 or
     * more are ignored without feedback. The copy runs 100 ms later on the main thread through the
     * grid's handler, after the progress dialog has been shown.
     */
    @Override
    public void onClick(final String path) {
        File stickerPAck = mNewPackFolder;
        int length = stickerPAck.listFiles().length;
        if (length >= 30) {
            return;
        }
        System.out.println("onClick path " + path);

        mProgressDialog.show();
        mStickkerGrid.postDelayed(new Runnable() {
            @Override
            public void run() {
                addSticker(path);
            }
        }, 100);

    }

    /**
     * Keeps a pack to one kind. A non-empty pack holding animated stickers rejects a static path,
     * and one without animated stickers rejects an animated path, each with a dialog. An empty
     * pack accepts either kind. The progress dialog is cancelled on every exit.
     */
    private void addSticker(String path) {
        boolean isEmpty = WAUtil.getInstance().isStickerPackEmpty(mNewPackFolder);
        boolean isAnimatedAvailable = WAUtil.getInstance().isAnimatedStickerExist(mNewPackFolder);
        boolean isAnimation = WAUtil.isValidAnimatedSticker(path);

        if (!isEmpty) {
            if (isAnimatedAvailable && !isAnimation) {
                String message = getResources().getString(R.string.add_animated_sticker);
                BaseActivity.MessageDialogFragment.newInstance(R.string.animated_sticker_pack, message).
                        show(getSupportFragmentManager(), "validation error");
                mProgressDialog.cancel();
                return;
            } else if (!isAnimatedAvailable && isAnimation) {
                String message = getResources().getString(R.string.add_static_sticker);
                BaseActivity.MessageDialogFragment.newInstance(R.string.static_sticker_pack, message).
                        show(getSupportFragmentManager(), "validation error");
                mProgressDialog.cancel();
                return;
            }
        }

        File copyFile;

        if (!isAnimation) {
            // A null result from either copy helper means the image could not be added; that case
            // gets an error dialog below.
            copyFile = WAUtil.getInstance().manageFile(path, mNewPackFolder);
        } else {
            copyFile = WAUtil.getInstance().manageAnimatedFile(path, mNewPackFolder);
        }
        mProgressDialog.cancel();


        if (copyFile == null) {
            Bundle bundle = new Bundle();
            bundle.putString("message", "add_new_sticker_animated " + isAnimation);
            mFirebaseAnalytics.logEvent("add_new_sticker_error", bundle);
            BaseActivity.MessageDialogFragment.newInstance(R.string.error, "Error to Add as Sticker. Please try another image..").show(getSupportFragmentManager(), "validation error");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            mFirebaseAnalytics.logEvent("add_new_sticker", bundle);
            // On success the pack icon is updated, the global animated flag is set from this
            // sticker, and NewPackVM is refreshed so its observer redraws the strip and the count.
            WAUtil.getInstance().addReplaceIcon(mNewPackFolder, copyFile);
            // This static flag is read later in the analytics messages of addNewPack and
            // onActivityResult, so it reflects the most recently added sticker.
            StickerContentProvider.setAnimated(isAnimation);
            if (mNewPackVM != null) {
                mNewPackVM.updateNewPackStickerList(mNewPackFolder);
            }
        }
    }


    /**
     * On Android 13 (TIRAMISU) and later this checks READ_MEDIA_IMAGES; on older versions it
     * checks READ_EXTERNAL_STORAGE. If the permission is granted it observes at once; otherwise it
     * requests the permission and leaves observing to onRequestPermissionsResult. It is called
     * from onCreate and from each check-box toggle.
     */
    public void observerData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                System.out.println("walist stickers observerData 0");
                observeWAStickerList();
            } else {
                System.out.println("walist stickers observerData 1");
                requestPermissions(new String[]{android.Manifest.permission.READ_MEDIA_IMAGES}, REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
            }

        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                System.out.println("walist stickers observerData 0");
                observeWAStickerList();
            } else {
                System.out.println("walist stickers observerData 1");
                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
            }

        }
    }

    private void observeWAStickerList() {

        System.out.println("walist stickers observeWAStickerList");
        // Each emission hides the progress bar, replaces mStickerList with the emitted list and
        // pushes that list to the grid adapter.
        mViewModel.getWAStickerList(mIsPng, mIsJpg).observe(this, new Observer<ArrayList<String>>() {
            @Override
            public void onChanged(ArrayList<String> stringArrayList) {
                progressBar.setVisibility(View.GONE);
                mStickerList = stringArrayList;
                for (int i = 0; i < mStickerList.size(); i++) {
                    System.out.println("pathh is " + mStickerList.get(i));
                }
                updateData();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_READ_EXTERNAL_STORAGE) {
            // Only a single granted result counts. Any other result array, including an empty one,
            // is treated as a denial, which logs the event and never observes the grid, so the
            // progress bar stays visible.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Permission Granted, Proceed with storage access
                Bundle bundle = new Bundle();
                bundle.putString("permission_for_whatsapp", "grant");
                mFirebaseAnalytics.logEvent("permission_whatsaapp", bundle);
                observeWAStickerList();
            } else {
                //Permission Denied, log event
                Bundle bundle = new Bundle();
                bundle.putString("permission_for_whatsapp", "reject");
                mFirebaseAnalytics.logEvent("permission_whatsaapp", bundle);
            }
        }
    }


    private void observeNewPackStickerList() {
        // Each emission updates the "n/30" count, reveals the strip if it has items, swaps the
        // adapter data and scrolls to the last position.
        mNewPackVM.getNewPackStickerList(mNewPackFolder).observe(this, new Observer<ArrayList<String>>() {
            @Override
            public void onChanged(ArrayList<String> stringArrayList) {
                int size = stringArrayList.size();
                mNumText.setText(""+size+"/30");
                if (size >0) {
                    mNewPackRecyclerView.setVisibility(View.VISIBLE);
                }
                System.out.println("thkb observeNewPackStickerList" + stringArrayList.size());
                mHorAdapter.updateData(stringArrayList);
                mNewPackRecyclerView.scrollToPosition(mHorAdapter.getItemCount() - 1);
            }
        });
    }


    /**
     * Guards run in order: a null item shows a dialog, fewer than 3 stickers (for example 2) shows
     * "Minimum 3 Stickers Required.", and a missing receiving app shows a toast. Only then is the
     * chooser launched, with item.name as the id and the upper-cased display name. Any exception
     * thrown during the check or the launch is logged and shown as a toast.
     */
    private void addNewPack(TestRootItem item) {
        if (item == null) {
            Bundle bundle = new Bundle();
            bundle.putString("message", "pack_is_null");
            mFirebaseAnalytics.logEvent("ADD_NEW_PACK", bundle);
            BaseActivity.MessageDialogFragment.newInstance(R.string.min_stickers, "There is some issue in this Sticker Pack. Please delete some sticker and try again.").show(getSupportFragmentManager(), "validation error");
            return;
        }
        if (item.size() < 3) {
            Bundle bundle = new Bundle();
            bundle.putString("message", "min_3_req");
            mFirebaseAnalytics.logEvent("ADD_NEW_PACK", bundle);

            BaseActivity.MessageDialogFragment.newInstance(R.string.min_stickers, "Minimum 3 Stickers Required.").show(getSupportFragmentManager(), "validation error");
            return;
        }

        String name = item.displayname.toUpperCase();
        try {
            // Proceeds if either the consumer or the business variant named by WhitelistCheck is
            // installed.
            if (!WhitelistCheck.isWhatsAppConsumerAppInstalled(getPackageManager()) &&
                    !WhitelistCheck.isWhatsAppSmbAppInstalled(getPackageManager())) {
                mFirebaseAnalytics.logEvent("ADD_NEW_PACK_ERROR_NO_whatsapp", null);
                Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("message", "adding_" + name + "_anim_" + StickerContentProvider.isAnimated());
            mFirebaseAnalytics.logEvent("ADD_NEW_PACK", bundle);

            launchIntentToAddPackToChooser(item.name, name);
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("message", "exception_adding_anim_" + StickerContentProvider.isAnimated());
            mFirebaseAnalytics.logEvent("ADD_NEW_PACK", bundle);

            Log.e(TAG, "error adding sticker pack to WhatsApp", e);
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts an intent to add the sticker pack to a specific WhatsApp package.
     *
     * @param identifier      the id of the sticker pack to add
     * @param stickerPack     the name of the sticker pack to add
     * @param whatsappPackage the package of WhatsApp that will be used to add the pack
     */
    private void launchIntentToAddPackToSpecificPackage(String identifier, String stickerPack, String whatsappPackage) {
        Intent intent = createIntentToAddStickerPack(identifier, stickerPack);
        // Pinning the intent to one package makes startActivityForResult throw
        // ActivityNotFoundException if that package has no handler; that case is caught and shown
        // as a toast.
        intent.setPackage(whatsappPackage);
        try {
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts an intent to add the sticker pack through a chooser.
     *
     * @param identifier  the id of the sticker pack to add
     * @param stickerPack the name of the sticker pack to add
     */
    private void launchIntentToAddPackToChooser(String identifier, String stickerPack) {
        Intent intent = createIntentToAddStickerPack(identifier, stickerPack);
        try {
            // The result returns to onActivityResult under request code 200, the same code used by
            // the package-specific launcher.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.add_to_whatsapp)), 200);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds an action-only intent with no package or component, so callers choose the target
     * either through a chooser or through setPackage.
     */
    private Intent createIntentToAddStickerPack(String identifier, String stickerPack) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", "com.zalbeza.main.stickercontentprovider");
        intent.putExtra("sticker_pack_name", stickerPack);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For code 200, a cancelled result with a validation_error extra only logs that error, and
        // a cancelled result with data but no such extra does nothing. A cancelled result with
        // null data logs the event and shows the not-added fragment. Any other result code is
        // treated as success: it logs, sets RESULT_CODE_NEW_PACK_ACTIVITY for the caller and
        // finishes.
        if (requestCode == 200) {
            if (resultCode == RESULT_CANCELED) {
                if (data != null) {
                    final String validation_error = data.getStringExtra("validation_error");
                    if (validation_error != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("message", StickerContentProvider.isAnimated() + "_validation_error" + validation_error);
                        mFirebaseAnalytics.logEvent("ADD_NEW_PACK", bundle);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("message", "error_not_added_anim" + StickerContentProvider.isAnimated());
                    mFirebaseAnalytics.logEvent("ADD_NEW_PACK", bundle);
                    new StickoActivity.StickerPackNotAddedMessageFragment().show(getSupportFragmentManager(), "sticker_pack_not_added");
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("message", "success_anim_" + StickerContentProvider.isAnimated());
                mFirebaseAnalytics.logEvent("ADD_NEW_PACK", bundle);
                setResult(SPBottomNavTabActivity.RESULT_CODE_NEW_PACK_ACTIVITY);
                finish();
            }
        }
    }

    @Override
    public void onDeleteSticker(String path) {
        // A path that no longer exists does nothing, with no log and no refresh. Otherwise the
        // file is deleted and NewPackVM is refreshed, so its observer updates the strip and the
        // count.
        File file = new File(path);
        if (file.exists()) {
            mFirebaseAnalytics.logEvent("ADD_NEW_PACK_DELETE", null);
            file.delete();
            if (mNewPackVM != null) {
                mNewPackVM.updateNewPackStickerList(mNewPackFolder);
            }
        }
    }
}
