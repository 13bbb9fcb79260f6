/*
 * Runs the sticker editor screen. onCreate reads the intent action (gallery crop, web page,
 * storage URL, Base64 image, GIF, blank frame) and loads that source into a container forced
 * square at the screen width, where CustomD stickers, drawing layers and text are added. Overlays
 * such as the text art view, the sticker and text cover flows, the color list and the drawing tool
 * switch the action bar and bottom controls through toggleControlls and visibleOnStickers, and
 * onBackPressed closes them before leaving. Cropped images come back through the shared
 * FirebaseUtil.currentBitmap slot and handleCropResult, and frame mode sets framePending so
 * flattenFrame runs before a share. Results leave through shareSticker (PNG or GIF to one
 * package), save, and the sticker-pack flow in doTask, with analytics events logged along the way.
 */
package com.jalrorex.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.lifecycle.ViewModelProvider;

import com.jalrorex.drawing.AnimatedGifEncoder;
import com.jalrorex.drawing.DrawingToolView;
import com.jalrorex.drawing.DrawingView;
import com.jalrorex.gb.IEditTextEvent;
import com.jalrorex.gb.MyEditText;
import com.jalrorex.newux.GlideApp;
import com.jalrorex.s.SGridActivity;
import com.jalrorex.s.SGridAdapter;
import com.jalrorex.sapp.StickoActivity;
import com.jalrorex.sapp.WhitelistCheck;
import com.jalrorex.text.TextGridActivity;
import com.jalrorex.text.TextUtils;
import com.jalrorex.ui.custom.ColorListView;
import com.jalrorex.ui.custom.CustomView;
import com.jalrorex.ui.custom.ESView;
import com.jalrorex.ui.custom.SGNCoverFlow;
import com.jalrorex.ui.custom.ShareView;
import com.jalrorex.ui.custom.StickoCoverFlow;
import com.jalrorex.ui.custom.TextAlign;
import com.jalrorex.ui.custom.TextArtView;
import com.jalrorex.ui.custom.TextCoverFlow;
import com.jalrorex.utils.FirebaseUtil;
import com.jalrorex.utils.FormatUtil;
import com.jalrorex.utils.IGifLoadListener;
import com.jalrorex.utils.IGifShareListener;
import com.jalrorex.utils.IShare;
import com.jalrorex.utils.OUtils;
import com.jalrorex.utils.Utils;
import com.jalrorex.v.CActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.zalbeza.main.R;
import com.vm.FrameHelpActivity;
import com.vm.HelpActivity;
import com.vm.MSMYDetailsActivity;
import com.vm.SActivityVM;
import com.vm.WAResponse;
import com.vm.WAUtil;
import com.vm.pojo.TestRootItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.SortedSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

public class SActivity extends AppCompatActivity implements OnTouchListener, ICustom,  IShare, IEditTextEvent {
    private static final String TAG = "SActivity";
    /**
     * One of the two mStickerAction values. checkPermission passes mStickerAction == VIEW_STICKER
     * to doTask, so SHARE_STICKER leads to doTask(false), which is the add-pack path.
     */
    private static int SHARE_STICKER = 1001;
    public static final String INTENT_ACTION_NEW = "new";
    public static final String INTENT_ACTION_WEB = "intent_action_web";
    public static final String INTENT_ACTION_FROM_XML = "xml";
    /**
     * Menu item ids. onCreateOptionsMenu adds only MENU_IMAGE, MENU_CAMERA and MENU_COLOR, while
     * onOptionsItemSelected also has cases for MENU_SHARE, MENU_MEME and MENU_PENCIL.
     */
    private static final int MENU_EDIT = 1000;
    private static final int MENU_SHARE = 1001;
    private static final int MENU_MEME = 1002;
    private static final int MENU_WHATSAPP = 1003;
    private static final int MENU_IMAGE = 2002;
    private static final int MENU_CAMERA = 2003;
    private static final int MENU_PENCIL = 2004;
    private static final int MENU_COLOR = 2005;
    private static final int MENU_CAMERA1 = 2006;
    private static final int MENU_PENCIL1 = 2007;
    private static final int MENU_COLOR1 = 2008;
    /**
     * Request codes for startActivityForResult. onActivityResult dispatches on 7777, 1001 and
     * ADD_PACK.
     */
    private static final int CROP_FROM_CAMERA = 2;
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_FILE = 3;
    private static final int PICK_FROM_TEXT_STICKER = 4;
    private static final int MSG_ADD_NORMAL = 1001;
    private static final int MSG_ADD_TEXT = 1003;
    /**
     * Request code for the add-sticker-pack intents. onActivityResult reads the result code and
     * the validation_error extra that come back under it.
     */
    public static final int ADD_PACK = 567;
    /**
     * Preference key for the last text run from the browser search box. handleSearchClick writes
     * it, and onCreate reads it back into mURL.
     */
    private static final String KEY_URL = "key_web_url";
    /**
     * Bundle keys under which onSaveInstanceState keeps the committed keyboard content and its
     * flags, so onCreate can apply the content again after the activity is recreated.
     */
    private static final String COMMIT_CONTENT_INPUT_CONTENT_INFO_KEY = "COMMIT_CONTENT_INPUT_CONTENT_INFO";
    private static final String COMMIT_CONTENT_FLAGS_KEY = "COMMIT_CONTENT_FLAGS";
    /**
     * Default shared preferences. They are assigned in onCreate and again in handleSearchClick,
     * and the rating dialog reads and updates its counter through them.
     */
    private static SharedPreferences prefs;
    /**
     * Result codes compared with waResponse.response. Only STICKER_FAILED is tested in this class;
     * any other value lets doTask and handleView continue.
     */
    public static int STICKER_SAVED_SUCCESS = 100;
    public static int STICKER_ADDED_SUCCESS = 101;
    public static int STICKER_FAILED = 102;
    public static int STICKER_MIN_COUNT = 103;
    public static int STICKER_SIZE = 512;
    public static int ICON_SIZE = 96;
    /**
     * Request codes matched in onRequestPermissionsResult: 5 for reading images (handleAddImage)
     * and 6 for writing storage (checkPermission).
     */
    public final static int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 5;
    public final static int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 6;
    public final static int REQUEST_PERMISSION_ACCESS_MEDIA_LOCATION = 7;
    /**
     * Set by both loadFrame overloads and cleared by flattenFrame. While it is true, shareSticker
     * flattens the frame first, so the loaded frame is merged into m_image before the capture.
     */
    private boolean framePending = false;
    private static int VIEW_STICKER = 1000;
    /**
     * Records which button started the permission flow: VIEW_STICKER from the view button,
     * SHARE_STICKER from the save button. It is read after the permission result arrives.
     */
    private int mStickerAction = VIEW_STICKER;
    /**
     * Index used in uploadImageFB file names, raised by one per upload.
     */
    private int count = 0;
    public ESView mStickerView;
    public ImageView mImageView;
    public SimpleDraweeView mSimpleDraweeView;
    public ImageView mMainImageView;
    public ImageView mOldImageView;
    public RelativeLayout mContainer;
    public RelativeLayout mBGContainer;
    private ImageView mBackGround;
    private ImageView mForeground;

    WebView mBrowser;
    private boolean isWebBrowser = false;

    public ImageView mLogoImage;
    private Handler mGifHandler;
    /**
     * Frame counter for mGifHandler. -1 means idle, and 0 to 4 are the five frames of the rotation
     * GIF.
     */
    private int mGifCount = 0;
    private Uri mImageCaptureUri;
    public ImageView mIconImageView;

    public RelativeLayout mCustomDContainer;
    private ShareView mShareView;

    private int mBorderColor = 0xffffff;
    private int mFillColor = 0xff0000;
    /**
     * The keyboard content currently shown and its grant flags. They are kept so the URI
     * permission can be released on the next commit and saved across recreation.
     */
    private InputContentInfoCompat mCurrentInputContentInfo;
    private int mCurrentFlags;
    /**
     * Sticker last hit by activateImage; deleteThis removes it.
     */
    private CustomD mCustom;
    private Toolbar mToolbar;
    AlertDialog.Builder alert;
    AlertDialog.Builder mEditpopup;
    private AlertDialog alertDialogEditPopUp;
    private AlertDialog dialog;
    private AlertDialog mEntryDialog;
    private int fcount;
    private int mScreenWidth;
    ProgressBar progressbar;
    /**
     * Debounce timer for the sticker text box, replaced on every text change.
     */
    private Timer timer = new Timer();
    private final long DELAY = 700; // in ms
    /**
     * Shared GIF buffer and encoder. initEncoder resets them when mGifHandler starts a new run,
     * while createGif uses its own local pair.
     */
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    AnimatedGifEncoder encoder = new AnimatedGifEncoder();
    /**
     * Set by shareSticker. onResume checks it to decide whether to offer the rating dialog.
     */
    private boolean isShareButtonClicked = false;
    /**
     * Chosen in onCreate from the action. The GIF types switch mContainer to the GIF container and
     * hide the view button.
     */
    private int mShareType = ShareView.SHARE_TYPE_IMAGE ;
    /**
     * Amounts added to the rating_share_count preference when the rating dialog is cancelled (5)
     * or accepted (40).
     */
    private static final int CANCEL_DELAY = 5;
    private static final int OK_DELAY = 40;

    /**
     * Opaque white ARGB, applied to mBGContainer in onCreate.
     */
    private int mBGcolor = 0xffffffff;

    private GridView mAutoSticker;
    private ColorListView mColorListView;
    private TopAdapter mTopAdapter;
    private LinearLayout mTextViewEditLayout;
    private ImageView textCloseOkBtn;
    private ImageView mEditDeleteBtn;

    public FrameLayout mBlankContainer;
    public String mAppName = "";
    public String mPackName = "";

    private TextArtView mTextArtView;
    private LinearLayout mBottomControl;
    private MyEditText mStickerEntry;
    private TextView mDemoText;

    public ImageView mPencilBtn;
    private DrawingToolView mDrawingToolView;
    private RelativeLayout mWALayout;
    private FrameLayout mWABtn;
    private RelativeLayout mWAContainer;
    private TextView mWAView;
    private TextView mCropButton;
    private FirebaseAnalytics mFirebaseAnalytics;

    private TextCoverFlow textCoverFlow;
    /**
     * Root of the default Firebase Storage bucket. Every storage path used here (frames, overlays,
     * GIFs, uploads) is resolved from it with child().
     */
    StorageReference storageRef = FirebaseStorage.getInstance().getReference();
    int mContainerHeight;
    /**
     * Folder prefix for frame images in loadFrame(View), copied from FirebaseUtil in onCreate.
     */
    private String oldPath;
    private String path;
    private Context mContext;

    public ImageView mColorBtn;
    private AppBarLayout appBar;
    private ImagePicker imagePicker;

    private StickoCoverFlow stickoCoverFlow;
    private ImageView mStickoBtn;
    CustomView mCustomView;

    private RelativeLayout mSearchLayout;
    EditText mSearchTxt;
    TextView addFrameHelp;
    LinearLayout addImageBtn;
    private String mURL = "";
    private SGNCoverFlow sgnCoverFlow;
    /**
     * Identifier of the sticker pack that doTask checks and adds. Its upper-case form is sent as
     * sticker_pack_name.
     */
    private String currentPackName = "zalbeza";
    private ImageView icIcon;
    public RelativeLayout icHelp;
    /**
     * Stays null until the load callback in initInterstitialAd succeeds, and is set back to null
     * when loading fails. onBackPressed shows the ad only while it is set.
     */
    InterstitialAd mInterstitialAd;
    private Random mRandom = new Random();
    /**
     * Result of WAUtil.optimize in doTask. handleView reads its response code and folder.
     */
    public WAResponse waResponse;
    private SActivityVM vm;

    /**
     * Adapter for crop_selector rows. Each row shows its option's icon and title.
     */
    public class CropOptionAdapter extends ArrayAdapter<CropOption> {
        private ArrayList<CropOption> mOptions;
        private LayoutInflater mInflater;

        public CropOptionAdapter(Context context, ArrayList<CropOption> options) {
            super(context, R.layout.crop_selector, options);
            mOptions = options;
            mInflater = LayoutInflater.from(context);
        }

        public View getView(int position, View convertView, ViewGroup group) {
            // A row is inflated only when no recycled view is offered; a recycled view is filled
            // again with the new item.
            if (null == convertView)
                convertView = mInflater.inflate(R.layout.crop_selector, null);
            CropOption item = mOptions.get(position);
            // A null item gives no row view.
            if (null != item) {
                ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageDrawable(item.icon);
                ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.title);
                return convertView;
            }
            return null;
        }
    }

    /**
     * One crop app entry: its label, its icon and the intent that opens it.
     */
    public class CropOption {
        public CharSequence title;
        public Drawable icon;
        public Intent appIntent;
    }

    /**
     * True when any of these four panels is visible. The text cover flow is not included, so
     * onBackPressed tests it separately. setTextCoverFlow uses this check so it does not open over
     * a panel.
     */
    public boolean isAnyOverLayVisible() {
        return mTextArtView.getVisibility() == View.VISIBLE
                || stickoCoverFlow.getVisibility() == View.VISIBLE
                || mColorListView.getVisibility() == View.VISIBLE
                || mDrawingToolView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onBackPressed() {
        // Back first closes every overlay, clears the entry text and restores the bars. Only when
        // nothing is open does it leave the screen.
        if (isAnyOverLayVisible() || textCoverFlow.getVisibility() == View.VISIBLE) {
            mColorListView.setVisibility(View.GONE);
            mDrawingToolView.setVisibility(View.GONE);
            mTextArtView.setVisibility(View.GONE);
            mStickerEntry.setText("");
            stickoCoverFlow.setVisibility(View.GONE);
            if (textCoverFlow.getVisibility() == View.VISIBLE)
                textCoverFlow.setDisplay(View.INVISIBLE);
            toggleControlls(true);
        } else {
            // When ads apply and an interstitial has loaded, the ad is shown instead of calling
            // super. The dismissal callback set in initInterstitialAd then calls finish(). Without
            // a loaded ad, back behaves normally.
            if (Utils.getInstance(SActivity.this).showShowADs(SActivity.this)) {
                if (mInterstitialAd != null)
                    mInterstitialAd.show(SActivity.this);
                else
                    super.onBackPressed();
            } else
                super.onBackPressed();
        }
    }

    @Override
    public void setBGColor(int color) {
        // A solid color replaces the background image. The image view is hidden, the container
        // behind the sticker is colored, and Utils.updateStickerBGColor receives the color.
        mBackGround.setVisibility(View.INVISIBLE);
        mBGContainer.setBackgroundColor(color);
        Utils.getInstance(SActivity.this).updateStickerBGColor(color, SActivity.this);
    }

    @Override
    public void setBGImage(String path) {
        // The path is relative to the storage root. Glide loads it through the StorageReference
        // with the DATA disk cache strategy, which caches the downloaded original rather than
        // resized results.
        mBackGround.setVisibility(View.VISIBLE);
        StorageReference starsRef = storageRef.child(path);
        GlideApp.with(BaseApplication.getContext())
                .load(starsRef)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(mBackGround);
    }

    private void initEncoder()
    {
        // Starts a fresh GIF run with a new buffer and encoder, 500 ms per frame and repeat 0.
        // Frames are written into bos until finish() is called.
        bos = new ByteArrayOutputStream();
        encoder = new AnimatedGifEncoder();
        encoder.setDelay(500);
        encoder.setRepeat(0);
        encoder.start(bos);
    }
    /**
     * Builds a GIF from bmp followed by three PNG frames read from fixed paths, using a local
     * buffer, then writes it to sample.gif. If a frame file cannot be opened, the catch stops
     * adding frames but finish() still closes the GIF. For example, with only f1 readable the GIF
     * has two frames.
     */
    private void createGif(Bitmap bmp)
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.setDelay(500);
        encoder.setRepeat(0);
        encoder.start(bos);

        Bitmap bmp2;
        encoder.addFrame(bmp);

        try {
            bmp2 = BitmapFactory.decodeStream(new FileInputStream("/sdcard/f1.png"));
            encoder.addFrame(bmp2);
            bmp2.recycle();
            bmp2 = BitmapFactory.decodeStream(new FileInputStream("/sdcard/f2.png"));
            encoder.addFrame(bmp2);
            bmp2.recycle();
            bmp2 = BitmapFactory.decodeStream(new FileInputStream("/sdcard/f3.png"));
            encoder.addFrame(bmp2);
            bmp2.recycle();
        } catch (FileNotFoundException e) {

        }

        encoder.finish();
        File file = new File("/sdcard", "sample.gif");
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(bos.toByteArray());
        }
        catch (IOException e) {

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker instance is kept for startChooser.
        imagePicker = new ImagePicker();
        FirebaseCrashlytics.getInstance().log("SActivity onCreate");
        System.out.println("hkbb SActivity onCreate");
        setContentView(R.layout.activity_s);
        String action = getIntent().getAction();
        // The view model does the GIF encoding for shareSticker(GifDrawable).
        vm = new ViewModelProvider(this).get(SActivityVM.class);
        // Loading starts in onCreate, so an ad can be ready by the time back is pressed.
        initInterstitialAd();
        addImageBtn = (LinearLayout) findViewById(R.id.add_image);
        addFrameHelp = (TextView) findViewById(R.id.how_to_add_face);
        addFrameHelp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirebaseAnalytics.logEvent("FRAME_HELP", null);
                Intent intent = new Intent();
                intent.setClass(SActivity.this, FrameHelpActivity.class);
                startActivity(intent);
            }
        });
        icHelp = (RelativeLayout) findViewById(R.id.ic_help);
        icHelp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirebaseAnalytics.logEvent("ACTION_BAR_HELP", null);
                Intent intent = new Intent();
                intent.setClass(SActivity.this, HelpActivity.class);
                startActivity(intent);
            }
        });
        // The add-image button and the frame help stay hidden unless the blank_fticker action
        // shows them below. While the button is visible, handleCropResult treats the next image as
        // the face placed behind the frame.
        addImageBtn.setVisibility(View.GONE);
        addFrameHelp.setVisibility(View.GONE);
        addImageBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAddImage();
            }
        });
        oldPath = FirebaseUtil.getInstance().oldPath;
        mContext = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        textCoverFlow = (TextCoverFlow) findViewById(R.id.text_cover_flow);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mIconImageView = (ImageView) findViewById(R.id.icon_image);
        getSupportActionBar();
        // Loads the last browser URL, which handleWebBrowser opens when the web action starts the
        // screen.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        mURL = prefs.getString(KEY_URL, "");
        sgnCoverFlow = (SGNCoverFlow) findViewById(R.id.sgn_cover_flow);
        mShareView = (ShareView) findViewById(R.id.share_view);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The bitmap extra carries different things per action: a Base64 image for image_from_web
        // and image_from_bitmap, a storage path for image_from_url and gif_from_sticko, a URL for
        // gif_from_tenor, a file path for webp, and a gallery path as a fallback for
        // image_from_gallery.
        String sticker_url = getIntent().getStringExtra("bitmap");
        // The two GIF actions pick a GIF share type; every other action shares a still image.
        if (action != null && action.equals("gif_from_tenor")) {
            mShareType = ShareView.SHARE_TYPE_TENOR_GIF;
            mShareView.setShareListner(this, ShareView.SHARE_TYPE_TENOR_GIF);
        } else if (action != null && action.equals("gif_from_sticko")) {
            mShareType = ShareView.SHARE_TYPE_STICKO_GIF;
            mShareView.setShareListner(this, ShareView.SHARE_TYPE_STICKO_GIF);
        } else
            mShareView.setShareListner(this, ShareView.SHARE_TYPE_IMAGE);
        mShareView.requestFocus();
        progressbar = (ProgressBar) findViewById(R.id.progressBar);
        // The GIF types use a different container view, so mContainer must be chosen before
        // anything is sized or attached to it.
        if (mShareType == ShareView.SHARE_TYPE_TENOR_GIF || mShareType == ShareView.SHARE_TYPE_STICKO_GIF)
            mContainer = (RelativeLayout) findViewById(R.id.container_gif);
        else
            mContainer = (RelativeLayout) findViewById(R.id.container);

        mCustomDContainer = (RelativeLayout) findViewById(R.id.custom_d_container);
        mBGContainer = (RelativeLayout) findViewById(R.id.background_container);
        mBackGround = (ImageView) findViewById(R.id.m_background);
        mForeground = (ImageView) findViewById(R.id.m_foreground);
        mBlankContainer = (FrameLayout) findViewById(R.id.blank_container);
        alert = new AlertDialog.Builder(this);
        mEditpopup = new AlertDialog.Builder(this);
        icIcon = (ImageView) findViewById(R.id.ic_icon);
        icIcon.setVisibility(View.GONE);
        icIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                sgnCoverFlow.setVisibility(View.VISIBLE);
            }
        });
        // mContainer, the background image, the custom container and the foreground are all forced
        // square at the screen width and centered. On a 1080 x 2340 screen, each becomes 1080 x
        // 1080.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mScreenWidth = size.x;
        int height = size.y;
        RelativeLayout.LayoutParams containerParams = (LayoutParams) mContainer.getLayoutParams();
        containerParams.width = mScreenWidth;
        containerParams.height = mScreenWidth;
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mContainer.setLayoutParams(containerParams);
        mBackGround.setLayoutParams(containerParams);
        RelativeLayout.LayoutParams containerParams1 = (LayoutParams) mCustomDContainer.getLayoutParams();
        containerParams1.width = mScreenWidth;
        containerParams1.height = mScreenWidth;
        containerParams1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mCustomDContainer.setLayoutParams(containerParams1);
        mForeground.setLayoutParams(containerParams1);

        mCustomView = new CustomView(this);
        mAutoSticker = (GridView) findViewById(R.id.auto_grid);
        mAutoSticker.setVisibility(View.INVISIBLE);
        mColorListView = (ColorListView) findViewById(R.id.color_list);
        mColorListView.setActivity(SActivity.this);
        mBGContainer.setBackgroundColor(mBGcolor);

        mImageView = (ImageView) findViewById(R.id.m_image);
        mSimpleDraweeView = (SimpleDraweeView) findViewById(R.id.m_image_sdw);
        mMainImageView = (ImageView) findViewById(R.id.main_image);
        mOldImageView = (ImageView) findViewById(R.id.old_image);
        mStickerView = (ESView) findViewById(R.id.img_sticker);
        String signature = getIntent().getStringExtra("signature");
        mAppName = getIntent().getStringExtra("appname");
        mPackName = getIntent().getStringExtra("pack_name");
        // An app name only logs analytics. Without one, the blank_fticker action turns on frame
        // mode, and loadFrame receives the intent's flags value as the frame id together with the
        // path and ext extras.
        if (mAppName != null) {
            Bundle params2 = new Bundle();
            params2.putString("app_name", mAppName);
            mFirebaseAnalytics.logEvent("sactivity", params2);

        } else if (action != null && action.equalsIgnoreCase("blank_fticker")) {
            addImageBtn.setVisibility(View.VISIBLE);
            addFrameHelp.setVisibility(View.VISIBLE);
            String path = getIntent().getStringExtra("path");
            String ext = getIntent().getStringExtra("ext");
            loadFrame(getIntent().getFlags(),path, ext);
        }

        Bitmap decodedByte = null;
        // The gallery and web actions are handled here, ahead of the branches below that depend on
        // the bitmap extra.
        if (action != null && (action.equals("image_from_gallery") || action.equals("image_from_web"))) {

            if (action.equals("image_from_gallery")) {
                // The gallery screen sends the path as "image_uri", the grids' gallery apps as "bitmap".
                String image_uri = getIntent().hasExtra("image_uri") ? getIntent().getStringExtra("image_uri") : sticker_url;
                // The image is cropped in CActivity. Its result comes back to onActivityResult
                // under request 7777, which calls handleCropResult.
                Intent i = new Intent("image_from_picker");
                i.putExtra("image_uri", image_uri);
                i.setClass(mContext, CActivity.class);
                startActivityForResult(i, 7777);
            } else {
                Bundle params2 = new Bundle();
                params2.putString("app_name", "image_from_web");
                mFirebaseAnalytics.logEvent("webactivity", params2);
                // Any decode failure, including a missing extra, is caught and leaves decodedByte
                // null, so the image view is cleared.
                try {
                    byte[] decodedString = Base64.decode(sticker_url, Base64.DEFAULT);
                    decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                } catch (Exception e) {
                    String errorMessage = e.getMessage();
                }
                mImageView.setLayoutParams(params);
                mBGContainer.setBackgroundColor(getResources().getColor(android.R.color.white));
                mImageView.setImageBitmap(decodedByte);
            }
        } else if (sticker_url != null && !sticker_url.equals("")) {
            // ESView draws the sticker from the intent itself. With bottom_margin set, it is
            // lifted by a sixth of the screen width, for example 1080 / 6 = 180 px.
            if (action != null && action.equals("image_from_ce_url")) {
                String overlay_url = getIntent().getStringExtra("zalbeza");
                boolean isSpaced = getIntent().getBooleanExtra("bottom_margin", false);
                RelativeLayout.LayoutParams params2 = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                params2.setMargins(0,0,0, isSpaced ? (int) (((float)mScreenWidth)/6.0f) : 0);
                mStickerView.setLayoutParams(params2);

                params = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                // The foreground gets a 3 dp bottom margin, converted to pixels for the current
                // density. The overlay named in the zalbeza extra loads only when it is non-empty.
                params.setMargins(0,0,0, TextUtils.convertDpToPixel(3, SActivity.this));
                mForeground.setLayoutParams(params);
                if (!FormatUtil.isNullOrEmpty(overlay_url)) {
                    StorageReference starsRef = storageRef.child(overlay_url);
                    FirebaseUtil.loadImage(starsRef, mForeground, null);
                }
                mStickerView.setImageData(getIntent());
            } else if (action != null && action.equals("image_from_url")) {
                sticker_url = getIntent().getStringExtra("bitmap");
                System.out.println("image url is"+sticker_url);
                String overlay_url = getIntent().getStringExtra("zalbeza");
                boolean isSpaced = getIntent().getBooleanExtra("bottom_margin", false);
                RelativeLayout.LayoutParams params2 = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                params2.setMargins(0,0,0, isSpaced ? (int) (((float)mScreenWidth)/6.0f) : 0);
                mImageView.setLayoutParams(params2);

                params = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                params.setMargins(0,0,0, TextUtils.convertDpToPixel(3, SActivity.this));
                mForeground.setLayoutParams(params);
                if (!FormatUtil.isNullOrEmpty(overlay_url)) {
                    StorageReference starsRef = storageRef.child(overlay_url);
                    FirebaseUtil.loadImage(starsRef, mForeground, null);
                }
                StorageReference starsRef = storageRef.child(sticker_url);
                Bundle params3 = new Bundle();
                params3.putString("app_name", mAppName);
                params3.putString("sticker_url", sticker_url);
                mFirebaseAnalytics.logEvent("sactivity_URL", params3);
                FirebaseUtil.loadImage(starsRef, mImageView, null);
            } else if (action != null && action.equals("gif_from_tenor")) {
                handleTenorGif();
            } else if (action != null && action.equals("gif_from_sticko")) {
                handleStickoGif();
            } else if (action != null && action.equals("image_from_url_webp")) {
                sticker_url = getIntent().getStringExtra("bitmap");
                Bundle params3 = new Bundle();
                params3.putString("app_name", "whatsapp");
                params3.putString("sticker_url", sticker_url);
                mFirebaseAnalytics.logEvent("sactivity_URL", params3);
                Uri imageUri = Uri.parse("file://" + new File(sticker_url));
                mSimpleDraweeView.setImageURI(imageUri);
            } else if (action != null && action.equals("image_from_bitmap")) {
                // The senders leave the bitmap in currentBitmap; a Base64 PNG in the extra is
                // decoded only when it is empty.
                if (FirebaseUtil.getInstance().currentBitmap == null) {
                    byte[] png = Base64.decode(sticker_url, Base64.DEFAULT);
                    FirebaseUtil.getInstance().currentBitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
                }
                // Adds the bitmap as a CustomD in the same way a CActivity result would be added.
                handleCropResult();
            }
        }
        // A bitmap left in SGridAdapter's static slot gets an outline and a black shadow from
        // Utils before it is shown.
        if (SGridAdapter.selecetdBmp != null) {
            Bitmap bitmap = Utils.getInstance(mContext).addOutline(SGridAdapter.selecetdBmp);
            bitmap = Utils.getInstance(mContext).addShadow(bitmap, bitmap.getHeight(), bitmap.getWidth(), Color.BLACK, 4, 2.0f, 4.0f);
            mImageView.setImageBitmap(bitmap);
        }
        // Builds a wobble GIF one frame per message, 2 s apart. mImageView starts at its current
        // rotation, then goes to 30, 0, 330 and 0 degrees, and each frame is a fresh capture of
        // mContainer. The first message raises mGifCount from -1 to 0 and resets the encoder.
        // After the fifth frame the counter returns to -1, which also stops rescheduling, and the
        // GIF is written to sample.gif.
        mGifHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mGifCount++;
                if (mGifCount==0) {
                    initEncoder();
                    Bitmap bitmap = null;
                    mContainer.invalidate();
                    View v = mContainer;
                    bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    v.draw(canvas);
                    Bitmap mutableBitmap = bitmap.copy(bitmap.getConfig(), true);
                    encoder.addFrame(mutableBitmap);
                } else if (mGifCount==1) {
                    mImageView.setRotation(30.0f);

                    Bitmap bitmap = null;
                    mContainer.invalidate();
                    View v = mContainer;
                    bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    v.draw(canvas);
                    Bitmap mutableBitmap = bitmap.copy(bitmap.getConfig(), true);
                    encoder.addFrame(mutableBitmap);
                } else if (mGifCount==2) {
                    mImageView.setRotation(0);

                    Bitmap bitmap = null;
                    mContainer.invalidate();
                    View v = mContainer;
                    bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    v.draw(canvas);
                    Bitmap mutableBitmap = bitmap.copy(bitmap.getConfig(), true);
                    encoder.addFrame(mutableBitmap);
                } else if (mGifCount==3) {
                    mImageView.setRotation(330.0f);

                    Bitmap bitmap = null;
                    mContainer.invalidate();
                    View v = mContainer;
                    bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    v.draw(canvas);
                    Bitmap mutableBitmap = bitmap.copy(bitmap.getConfig(), true);
                    encoder.addFrame(mutableBitmap);
                } else if (mGifCount==4) {
                    mImageView.setRotation(0.0f);

                    Bitmap bitmap = null;
                    mContainer.invalidate();
                    View v = mContainer;
                    bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    v.draw(canvas);
                    Bitmap mutableBitmap = bitmap.copy(bitmap.getConfig(), true);
                    encoder.addFrame(mutableBitmap);
                    mGifCount = -1;
                    encoder.finish();
                    File file = new File("/sdcard", "sample.gif");
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(file);
                        outputStream.write(bos.toByteArray());
                    } catch (IOException e) {

                    }
                }
                if (mGifCount != -1)
                    mGifHandler.sendEmptyMessageDelayed(0, 2000);
            }
        };
        // Leaves the handler idle until a message is sent to it.
        mGifCount = -1;
        mLogoImage = (ImageView) findViewById(R.id.logo_image);
        mLogoImage.setVisibility(View.GONE);
        if (Utils.getInstance(this).showShowADs(this)) {
            int r = mRandom.nextInt(3);
        }
        // TopAdapter previews the bitmap of the sticker picked by activateImage, and the edit bar
        // around it offers close and delete.
        mTopAdapter = (TopAdapter) findViewById(R.id.my_top);
        mTextViewEditLayout = (LinearLayout) findViewById(R.id.textview_edit_layout);
        // The bar takes its own clicks, so they do not reach the views beneath it.
        mTextViewEditLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        textCloseOkBtn = (ImageView) findViewById(R.id.delete_close_btn);
        mEditDeleteBtn = (ImageView) findViewById(R.id.delete_btn);
        textCloseOkBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTextViewEditLayout.setVisibility(View.INVISIBLE);
            }
        });
        mEditDeleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteThis removes mCustom from mContainer; clearing the preview keeps the
                // deleted sticker from showing there.
                deleteThis();
                mTextViewEditLayout.setVisibility(View.INVISIBLE);
                mTopAdapter.setBitmap(null);
            }
        });

        // Touches on the container only dismiss the text cover flow (see onTouch).
        mContainer.setOnTouchListener(SActivity.this);
        captureImageInitialization();

        // Dialog whose OK button sends the typed text to TextGridActivity through
        // showTextStickers, then clears the field for the next use.
        final EditText textEntryView = new EditText(this);
        mEntryDialog = new AlertDialog.Builder(this).setTitle("Enter your text please").setView(textEntryView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                showTextStickers("" + textEntryView.getText());
                textEntryView.setText("");
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).create();
        mTextArtView = (TextArtView) findViewById(R.id.text_art_view);
        mTextArtView.setActivity(SActivity.this);
        mTextArtView.setVisibility(View.GONE);
        mStickerEntry = (MyEditText) findViewById(R.id.entry_text);
        // Keyboard content committed into the entry, such as images, reaches onCommitContent.
        mStickerEntry.setCommitContentListner(this);
        mBottomControl = (LinearLayout) findViewById(R.id.bottom_controls);
        // Focusing the entry turns a visible web page into a still image and swaps the bottom
        // controls for the text art view.
        mStickerEntry.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    browserToImage();
                    toggleControlls(false);
                }
            }
        });
        mStickerEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                toggleControlls(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                final String str = "" + s;
                if (timer != null)
                    timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTextArtView.setText("" + str);
                            }
                        });

                    }
                }, DELAY);
            }
        });
        mPencilBtn = ((ImageView) findViewById(R.id.pencil_icon_btn));
        mPencilBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handlePencilClick();
            }
        });
        mDrawingToolView = (DrawingToolView) findViewById(R.id.drawing_tool_view);
        mWALayout = (RelativeLayout) findViewById(R.id.wa_layout);
        mWABtn = (FrameLayout) findViewById(R.id.wa_save);
        mWABtn.setVisibility(View.GONE);
        mCropButton = (TextView) findViewById(R.id.wa_crop);
        mWAContainer = (RelativeLayout) findViewById(R.id.wa_crop_container);
        mWAContainer.setVisibility(View.GONE);
        // In frame mode this merges the frame immediately and replaces the crop container with the
        // view button.
        mCropButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mFirebaseAnalytics.logEvent("WAC_click", null);
                flattenFrameNow();
                mWAContainer.setVisibility(View.GONE);
                mWAView.setVisibility(View.VISIBLE);
            }
        });
        mWAView = (TextView) findViewById(R.id.wa_view);
        if (mShareType == ShareView.SHARE_TYPE_TENOR_GIF || mShareType == ShareView.SHARE_TYPE_STICKO_GIF)
            mWAView.setVisibility(View.GONE);
        // Both buttons go through checkPermission, which on success calls doTask with save equal
        // to (mStickerAction == VIEW_STICKER).
        mWABtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mStickerAction = SHARE_STICKER;
                mDrawingToolView.setVisibility(View.GONE);
                checkPermission();
            }
        });
        mWAView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mStickerAction = VIEW_STICKER;
                mDrawingToolView.setVisibility(View.GONE);
                checkPermission();
            }
        });
        stickoCoverFlow = (StickoCoverFlow) findViewById(R.id.sticko_cover_flow);
        stickoCoverFlow.setActivity(SActivity.this);
        mStickoBtn = (ImageView) findViewById(R.id.sticko_btn);
        // Opens the sticker cover flow with the bars hidden, first turning a web page into an
        // image.
        mStickoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                visibleOnStickers(false);
                browserToImage();
                textCoverFlow.setDisplay(View.INVISIBLE);
                getSupportActionBar().hide();
            }
        });
        handleWebBrowser();

        // Sets up the text cover flow 800 ms later, and only when image read permission is
        // granted. Inside onCreate the container has not been laid out yet and reports a height of
        // 0.
        if (isStoragePermission()) {
            mStickoBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTextCoverFlow();
                }
            }, 800);
        }
        // Applies again the keyboard content that onSaveInstanceState stored. The null check skips
        // this when nothing was saved.
        if (savedInstanceState != null) {
            final InputContentInfoCompat inputContentInfo = InputContentInfoCompat.wrap(savedInstanceState.getParcelable(COMMIT_CONTENT_INPUT_CONTENT_INFO_KEY));
            final int flags = savedInstanceState.getInt(COMMIT_CONTENT_FLAGS_KEY);
            if (inputContentInfo != null)
                onCommitContentInternal(inputContentInfo, flags);
        }
        // Default scale for TempAdapter; handleIntentAction raises it to 3 for text_sticker.
        TempAdapter.scaleFactor = 2.0f;
        String from = getIntent().getAction();
        handleIntentAction(from);
    }

    /**
     * Runs after a successful save. It reads the packs in waResponse.folder, takes the first one,
     * records whether WhatsApp already lists it, and replaces this screen with that pack's details
     * screen with delete enabled. If there are no packs or the response failed, an error toast
     * appears and the screen stays open.
     */
    private void handleView() {
        if (waResponse != null && waResponse.response != SActivity.STICKER_FAILED) {
            ArrayList<TestRootItem> testRootItems = WAUtil.getInstance().getMSRootList(this, waResponse.folder);
            if (testRootItems != null && testRootItems.size() > 0) {
                TestRootItem testRootItem = testRootItems.get(0);
                testRootItem.isWhiteListed = WhitelistCheck.isWhitelisted(this, testRootItem.name, "com.zalbeza.main.stickercontentprovider");
                // The event name is the boolean followed by the suffix, for example true_VSP.
                mFirebaseAnalytics.logEvent(testRootItem.isWhiteListed + "_VSP", null);
                // finish() comes before startActivity, so this screen does not remain in the back
                // stack behind the details screen.
                finish();
                Intent intent = new Intent();
                intent.putExtra("show_delete_button", true);
                intent.setClass(SActivity.this, MSMYDetailsActivity.class);
                intent.putExtra("pack", testRootItem);
                startActivity(intent);
            } else {
                Toast.makeText(SActivity.this, "INVALID STICKER IMAGE. Please Create Another Sticker.", Toast.LENGTH_LONG).show();
                mFirebaseAnalytics.logEvent("ERROR_SIZE_0_VSP", null);
            }
        } else {
            mFirebaseAnalytics.logEvent("INAVLID_VSP", null);
            Toast.makeText(SActivity.this, "INVALID STICKER IMAGE. Please Create Another Sticker.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * pencil_sticker opens the drawing tool 200 ms after onCreate, and text_sticker raises
     * TempAdapter.scaleFactor from 2 to 3. Other actions do nothing.
     */
    private void handleIntentAction(final String action) {
        if (action != null && (action.trim() != "")) {
            if (action.equals("pencil_sticker")) {
                mStickoBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handlePencilStickers();
                    }
                }, 200);
            } else if (action.equals("text_sticker")) {
                TempAdapter.scaleFactor = 3.0f;
            }
        }
    }

    /**
     * Utils.readImagesPermission picks the image-read permission for the running API level.
     */
    private boolean isStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Utils.readImagesPermission()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each opening adds a new DrawingView on top of mContainer and links it with the tool in both
     * directions. Earlier drawing layers stay in the container as separate views. Nothing is added
     * while the tool is already showing.
     */
    private void handlePencilClick() {
        mColorListView.setVisibility(View.GONE);
        textCoverFlow.setDisplay(View.GONE);
        if (mDrawingToolView.getVisibility() != View.VISIBLE) {
            DrawingView drawingView = new DrawingView(SActivity.this);
            mContainer.addView(drawingView);
            mDrawingToolView.setDrawingView(drawingView);
            drawingView.setDrawingTool(mDrawingToolView);
            mDrawingToolView.setVisibility(View.VISIBLE);
        }
    }

    private void handlePencilStickers() {
        handlePencilClick();
    }

    /**
     * Skipped when the cover flow has already been used or a panel is open. When
     * textCoverFlow.isExist() is true, the icon shows the current image, and tapping it clears the
     * foreground and opens the cover flow.
     */
    private void setTextCoverFlow() {
        if (textCoverFlow.isClickedOnce || isAnyOverLayVisible()) return;
        textCoverFlow.setActivity(SActivity.this);
        mContainerHeight = mContainer.getHeight();
        textCoverFlow.setDisplay(View.INVISIBLE);
        if (textCoverFlow.isExist()) {
            mIconImageView.setImageDrawable(mImageView.getDrawable());
            mIconImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mForeground.setImageBitmap(null);
                    textCoverFlow.setDisplay(View.VISIBLE);
                    getSupportActionBar().hide();
                }
            });
        }
    }

    /**
     * Freezes the web page: the WebView drawing cache is copied into a mutable bitmap, shown in
     * mImageView on white, and the browser is hidden. Does nothing outside web mode or when the
     * browser is already hidden.
     */
    private void browserToImage() {
        if (!isWebBrowser) return;
        if (mBrowser.getVisibility() != View.VISIBLE) return;
        mBrowser.setDrawingCacheEnabled(true);
        mBrowser.buildDrawingCache();
        Bitmap b = mBrowser.getDrawingCache();
        // The drawing cache bitmap belongs to the WebView and is rebuilt with it, so a separate
        // copy is shown.
        Bitmap mutableBitmap = b.copy(b.getConfig(), true);
        RelativeLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(params);
        mBGContainer.setBackgroundColor(getResources().getColor(android.R.color.white));
        mImageView.setImageBitmap(mutableBitmap);
        mBrowser.setVisibility(View.GONE);
    }

    private void flattenFrameNow()
    {
        flattenFrame();
    }

    /**
     * save = true comes from the view button: the sticker is saved, and handleView opens its pack.
     * save = false adds the pack: if it is already listed, WhatsApp is launched; otherwise the add
     * intent goes to whichever of the consumer or business app lacks the pack, or to a chooser
     * when both lack it.
     */
    private void doTask(boolean save) {
        boolean hasAppName = !FormatUtil.isNullOrEmpty(mAppName);
        Bundle params = new Bundle();
        params.putString("app_name", "appname");
        if (save)
            mFirebaseAnalytics.logEvent("save_click", params);
        else
            mFirebaseAnalytics.logEvent("share_click", params);
        // optimize receives the container, the pack name and the save flag, and its response
        // decides everything below.
        waResponse = WAUtil.getInstance().optimize(mContainer, this, mPackName, save);
        if (waResponse.response != SActivity.STICKER_FAILED) {
            String stickerPackAuthority = "com.zalbeza.main.stickercontentprovider";
            String stickerPackIdentifier = currentPackName;
            String stickerPackName = currentPackName.toUpperCase();
            // When saving, or when the pack is already in WhatsApp, no add request is needed
            if (WhitelistCheck.isWhitelisted(this, stickerPackIdentifier, stickerPackAuthority) || save) {
                if (save)
                    handleView();
                else
                    startActivity(getPackageManager().getLaunchIntentForPackage("com.whatsapp"));
                return;
            }
            try {
                // When neither app is installed, only a toast appears.
                if (!WhitelistCheck.isWhatsAppConsumerAppInstalled(getPackageManager()) &&
                        !WhitelistCheck.isWhatsAppSmbAppInstalled(getPackageManager())) {
                    Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                } else {
                    boolean isWhitelistedFromWhatsAppConsumer = WhitelistCheck.isStickerPackWhitelistedInWhatsAppConsumer(this, stickerPackIdentifier, stickerPackAuthority);
                    boolean isWhitelistedFromWhatsAppSmb = WhitelistCheck.isStickerPackWhitelistedInWhatsAppSmb(this, stickerPackIdentifier, stickerPackAuthority);
                    // If both apps lack the pack, the user picks one. If one lacks it, that app is
                    // targeted. If both list it even though the combined check above failed, a
                    // toast appears.
                    if (!isWhitelistedFromWhatsAppConsumer && !isWhitelistedFromWhatsAppSmb) {
                        launchIntentToAddPackToChooser(stickerPackIdentifier, stickerPackName);
                    } else if (!isWhitelistedFromWhatsAppConsumer) {
                        launchIntentToAddPackToSpecificPackage(stickerPackIdentifier, stickerPackName, WhitelistCheck.CONSUMER_WHATSAPP_PACKAGE_NAME);
                    } else if (!isWhitelistedFromWhatsAppSmb) {
                        launchIntentToAddPackToSpecificPackage(stickerPackIdentifier, stickerPackName, WhitelistCheck.SMB_WHATSAPP_PACKAGE_NAME);
                    } else {
                        Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "error adding sticker pack to WhatsApp", e);
                Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
            }
        } else
            mFirebaseAnalytics.logEvent("share_save_error", null);
    }

    /**
     * Pins the add intent to one app; ActivityNotFoundException turns into a toast. The result
     * returns under ADD_PACK.
     */
    private void launchIntentToAddPackToSpecificPackage(String stickerPackIdentifier, String stickerPackName, String whatsappPackageName) {
        Intent intent = createIntentToAddStickerPack(stickerPackIdentifier, stickerPackName);
        intent.setPackage(whatsappPackageName);
        try {
            startActivityForResult(intent, SActivity.ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A chooser lets the user pick which installed app receives the add request.
     */
    private void launchIntentToAddPackToChooser(String stickerPackIdentifier, String stickerPackName) {
        Intent intent = createIntentToAddStickerPack(stickerPackIdentifier, stickerPackName);
        try {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.add_to_whatsapp)), ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the ENABLE_STICKER_PACK intent with the pack id, this app's sticker provider
     * authority and the display name.
     */
    private Intent createIntentToAddStickerPack(String stickerPackIdentifier, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", stickerPackIdentifier);
        intent.putExtra("sticker_pack_authority", "com.zalbeza.main.stickercontentprovider");
        intent.putExtra("sticker_pack_name", stickerPackName);
        return intent;
    }

    // Sets up the in-app browser when started with the web action
    private void handleWebBrowser() {
        mBrowser = (WebView) findViewById(R.id.web_view);
        mSearchLayout = (RelativeLayout) findViewById(R.id.serach_layout);
        mSearchTxt = (EditText) findViewById(R.id.search_input);
        if (getIntent().getAction() == null || !getIntent().getAction().equals(INTENT_ACTION_WEB))
            return;
        mLogoImage.setVisibility(View.GONE);
        mSearchLayout.setVisibility(View.VISIBLE);
        mBrowser.setVisibility(View.VISIBLE);
        isWebBrowser = true;
        mBrowser.setWebViewClient(new MyBrowser());
        mBrowser.getSettings().setLoadsImagesAutomatically(true);
        mBrowser.getSettings().setJavaScriptEnabled(true);
        mBrowser.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        if (!mURL.equals("")) {
            if (mURL.indexOf("http://") == -1 && mURL.indexOf("https://") == -1)
                mURL = "http://" + mURL;
            mBrowser.loadUrl(mURL);
            mSearchTxt.setText(mURL);
            Bundle params = new Bundle();
            params.putString("web_url", "" + mURL);
            mFirebaseAnalytics.logEvent("webactivity", params);
        } else {
            Bundle params = new Bundle();
            params.putString("app_name", "web_open");
            mFirebaseAnalytics.logEvent("webactivity", params);
        }
        hideSoftKeyboard();
        getSupportActionBar().hide();
        ImageView search_button = (ImageView) findViewById(R.id.search_button);
        mSearchTxt.setSelection(mSearchTxt.getText().length());
        search_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSearchClick();
            }
        });
        // The keyboard's search action runs the same handler as the search button.
        mSearchTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    handleSearchClick();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Clears stickers and drawings first. If the page was frozen into an image (browser GONE), the
     * press only brings the browser back. Otherwise the typed text is loaded as a URL and stored
     * under KEY_URL.
     */
    private void handleSearchClick() {
        clearDecoration();
        if (mDrawingToolView != null) {
            mDrawingToolView.clear();
            mDrawingToolView.setVisibility(View.GONE);
        }
        if (mBrowser.getVisibility() == View.GONE)
            mBrowser.setVisibility(View.VISIBLE);
        else {
            mBrowser.loadUrl("" + mSearchTxt.getText());
            hideSoftKeyboard();
            prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            Editor editor = prefs.edit();
            editor.putString(KEY_URL, "" + mSearchTxt.getText());
            editor.commit();
            mBrowser.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Walks from the last child down to index 1, so removals do not shift children not yet
     * visited. Index 0 is never removed.
     */
    private void clearDecoration() {
        for (int i = mContainer.getChildCount() - 1; i >= 1; i--) {
            if (mContainer.getChildAt(i) instanceof CustomD)
                mContainer.removeViewAt(i);
        }
    }

    /**
     * Called with the chosen sticker bitmap. It closes the cover flow and adds the bitmap as a
     * CustomD of type 0 with an empty string.
     */
    public void onStickerSelect(Bitmap bitmap) {
        visibleOnStickers(true);
        CustomD sticker = new CustomD(this, bitmap);
        sticker.customDType = new CustomDType(0, "");
        mContainer.addView(sticker);
        Bundle params = new Bundle();
        params.putString("stickerSelect", "overlay");
        mFirebaseAnalytics.logEvent("stickocoverflow", params);
    }

    public void onStickerSelect(String backStr, String foreStr) {
    }

    /**
     * Keeps link navigation inside the WebView instead of handing URLs to another app.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Captures mContainer into a new bitmap and writes it as a PNG named after the current
     * millisecond, for example 1234.png, at the external storage root. Failures are printed and
     * otherwise ignored.
     */
    private void saveBeforeUpload() {
        mContainer.invalidate();
        View v = mContainer;
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);

        OutputStream fOut = null;
        try {
            File root = new File(Environment.getExternalStorageDirectory()
                    + "/" + System.currentTimeMillis() + ".png");
            if (root.exists()) {
                root.delete();
            }
            root.createNewFile();
            fOut = new FileOutputStream(root);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the mask transfer mode from OUtils to a paint; being static, it needs no activity
     * instance.
     */
    public static void setMaskXfermode(Paint p) {
        p.setXfermode(OUtils.newMaskXfermode());
    }

    /**
     * Saves a local copy, then uploads the view's drawing cache as PNG bytes to storage path
     * 19/<count>.png, so successive calls write 19/0.png, 19/1.png and so on. The failure and
     * success listeners take no action.
     */
    private void uploadImageFB(View v) {
        mLogoImage.setVisibility(View.INVISIBLE);
        saveBeforeUpload();
        StorageReference imageStorageRef = storageRef.child("19/" + (count) + ".png");
        count++;
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap b = v.getDrawingCache();
        // Get the data from the view as bytes
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] data = baos.toByteArray();
        UploadTask uploadTask = imageStorageRef.putBytes(data);
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
            }
        });
    }

    /**
     * true restores the normal editor: the action bar (unless in web mode) and the pencil, share,
     * pack and sticker buttons, with the text art view hidden. false enters text mode: all of
     * these and the text cover flow are hidden and the text art view is shown.
     */
    private void toggleControlls(boolean isVisible) {
        if (isVisible) {
            if (!isWebBrowser)
                getSupportActionBar().show();
            mTextArtView.setVisibility(View.GONE);
            mPencilBtn.setVisibility(View.VISIBLE);
            mShareView.setVisibility(View.VISIBLE);
            mWALayout.setVisibility(View.VISIBLE);
            mStickoBtn.setVisibility(View.VISIBLE);
        } else {
            getSupportActionBar().hide();
            mTextArtView.setVisibility(View.VISIBLE);
            textCoverFlow.setDisplay(View.INVISIBLE);
            mPencilBtn.setVisibility(View.GONE);
            mShareView.setVisibility(View.GONE);
            mStickoBtn.setVisibility(View.GONE);
            mWALayout.setVisibility(View.GONE);
        }
    }

    /**
     * false opens the sticker cover flow and hides the action bar; true closes it and the text art
     * view and shows the bar again.
     */
    private void visibleOnStickers(boolean isVisible) {
        if (isVisible) {
            mTextArtView.setVisibility(View.GONE);
            stickoCoverFlow.setVisibility(View.GONE);
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
            stickoCoverFlow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flattens the frame. It draws mCustomDContainer and the frame view into bitmaps, combines
     * them into mImageView, and then removes the CustomD views that were merged. It clears
     * framePending so that shareSticker does not run it again.
     */
    public void flattenFrame() {
        framePending = false;
        ImageView oldImage = (ImageView) findViewById(R.id.main_image);
        ImageView mainImage = (ImageView) findViewById(R.id.m_image);
        ImageView mForegroundView = (ImageView) findViewById(R.id.old_image);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.custom_d_container);
        RelativeLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        for (int i = 0; i < mBGContainer.getChildCount(); i++) {
            if (mBGContainer.getChildAt(i).getId() == R.id.old_image) {
                mBGContainer.getChildAt(i);
                break;
            }
        }
        // custom_d_container holds the face image placed in frame mode, and old_image shows the
        // _a.png layer loaded by loadFrame.
        Bitmap overlayBitmap = WAUtil.captureView(mainLayout);
        Bitmap mForegroundViewBitmap = OUtils.captureView(mForegroundView);
        // maskBitmap receives a blank ARGB bitmap the size of the old_image capture, the container
        // capture and the old_image capture. Its result replaces the content of m_image.
        mainImage.setImageBitmap(TextAlign.maskBitmap(
                Bitmap.createBitmap(mForegroundViewBitmap.getWidth(), mForegroundViewBitmap.getHeight(), Bitmap.Config.ARGB_8888), overlayBitmap, mForegroundViewBitmap));
        // Stepping i back after a removal keeps the next child from being skipped when indices
        // shift. For example, with CustomD views at 0 and 1, both are removed.
        for (int i = 0; i < mCustomDContainer.getChildCount(); i++) {
            if (mCustomDContainer.getChildAt(i) instanceof CustomD) {
                mCustomDContainer.removeViewAt(i);
                i--;
            }
        }
        Bundle params2 = new Bundle();
        params2.putString("image", "encrypt");
        mFirebaseAnalytics.logEvent("encrypt_image", params2);
    }

    /**
     * The text travels as the intent action, with the CUSTOM flags value. The pick comes back
     * under PICK_FROM_TEXT_STICKER, and the entry box is cleared right away.
     */
    private void showTextStickers(String text) {
        Intent intent = new Intent();
        intent.setClass(this, TextGridActivity.class);
        intent.setAction(text);
        intent.setFlags(TextGridActivity.CUSTOM);
        startActivityForResult(intent, PICK_FROM_TEXT_STICKER);
        mStickerEntry.setText("");
    }

    /**
     * Turns a code point into a string. Character.toChars yields two chars for code points above
     * 0xFFFF, so emoji(0x1F600) has length 2, while emoji(0x41) is "A".
     */
    public static String emoji(Integer unicode) {
        return getUnicodeChar(unicode);
    }

    private static String getUnicodeChar(int unicode) {
        return new String(Character.toChars(unicode));
    }

    /**
     * Walks children from the top of the z-order down, so when stickers overlap the one drawn last
     * wins. Index 0 is never tested. mCustom changes only on a hit.
     */
    @Override
    public CustomD activateImage(float x, float y) {
        for (int i = mContainer.getChildCount() - 1; i >= 1; i--) {
            if (mContainer.getChildAt(i) instanceof CustomD) {
                CustomD c = (CustomD) mContainer.getChildAt(i);
                // The hit box is the image size multiplied by the sticker's scale, centered on its
                // focus point and turned by its rotation.
                if (checkPointInRect(c.mFocusX, c.mFocusY, c.mImageWidth * c.mScaleFactor, c.mImageHeight * c.mScaleFactor, c.mRotationDegrees, x, y)) {
                    mCustom = c;
                    mTextViewEditLayout.setVisibility(View.VISIBLE);
                    // The edit bar hides itself 5 s after each hit, and the preview shows the hit
                    // sticker's bitmap.
                    mTextViewEditLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTextViewEditLayout.setVisibility(View.GONE);
                        }
                    }, 5000);
                    mTopAdapter.setBitmap(mCustom.getBitmap());
                    return mCustom;
                }
            }
        }
        return null;
    }

    /**
     * Rotates the point into the rectangle's own frame by subtracting the rotation from its polar
     * angle around the center, then tests the half-width and half-height bounds, with edges
     * excluded. Take a 40 x 20 box at (100,100) rotated 90 degrees. The point (100,115) has
     * distance 15 and angle 90 - 90 = 0, so deltaX = 15 < 20 and deltaY = 0, and it is inside.
     * Unrotated, deltaY = 15 > 10, and it is outside.
     */
    private boolean checkPointInRect(double cx, double cy, double width, double height, double ang, double X, double Y) {
        double distance = Math.sqrt((X - cx) * (X - cx) + (Y - cy) * (Y - cy));
        double angle = (Math.atan2(Y - cy, X - cx) - Math.PI * ang / (double) 180.);

        double deltaX = Math.cos(angle) * distance;
        double deltaY = Math.sin(angle) * distance;

        if (deltaX > (-0.5) * width &&
                deltaX < (0.5) * width &&
                deltaY > (-0.5) * height &&
                deltaY < (0.5) * height) {
            return true;
        }
        return false;
    }

    /**
     * Takes every touch on the container. The only effect is closing the text cover flow and
     * showing the action bar.
     */
    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        if (textCoverFlow.getVisibility() == View.VISIBLE) {
            getSupportActionBar().show();
            textCoverFlow.setDisplay(View.INVISIBLE);
        }
        return true;
    }

    /**
     * Builds the dialog, without showing it, with two items. Item 0 picks a gallery image under
     * PICK_FROM_FILE, and item 1 starts an empty intent under request 1001.
     */
    private void captureImageInitialization() {
        final String[] items = new String[] {"Select from gallery", "Google Image Search"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, PICK_FROM_FILE);
                } else if (item == 1) {
                    Intent intent = new Intent();
                    startActivityForResult(intent, 1001);
                }
            }
        });
        dialog = builder.create();
        dialog.setTitle("Choose Image");
    }

    /**
     * Releases the read grant of the previously shown content before taking new content; the
     * finally block clears the field even when the release throws. Content is accepted only if its
     * description has one of the supported MIME types. Otherwise false tells the keyboard the
     * content was not handled.
     */
    @Override
    public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts, String[] supportedMimeTypes) {
        try {
            if (mCurrentInputContentInfo != null)
                mCurrentInputContentInfo.releasePermission();
        } catch (Exception e) {
            Log.e("error", "InputContentInfoCompat#releasePermission() failed.", e);
        } finally {
            mCurrentInputContentInfo = null;
        }

        for (String mimeType : supportedMimeTypes) {
            if (inputContentInfo.getDescription().hasMimeType(mimeType))
                return onCommitContentInternal(inputContentInfo, flags);
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The content info is saved as its platform parcelable together with the flags, and then
        // the fields are cleared. When onCreate applies it again, permission is requested anew.
        if (mCurrentInputContentInfo != null) {
            outState.putParcelable(COMMIT_CONTENT_INPUT_CONTENT_INFO_KEY, (Parcelable) mCurrentInputContentInfo.unwrap());
            outState.putInt(COMMIT_CONTENT_FLAGS_KEY, mCurrentFlags);
        }
        mCurrentInputContentInfo = null;
        mCurrentFlags = 0;
        super.onSaveInstanceState(outState);
    }

    /**
     * When the keyboard grants read permission, the permission is requested before the URI is
     * read. If that fails, nothing is shown and false is returned. On success the URI is shown in
     * mImageView, and the content and flags are kept for a later release.
     */
    private boolean onCommitContentInternal(InputContentInfoCompat inputContentInfo, int flags) {
        if ((flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContentInfo.requestPermission();
            } catch (Exception e) {
                Log.e("error", "InputContentInfoCompat#requestPermission() failed.", e);
                return false;
            }
        }
        mImageView.setImageURI(inputContentInfo.getContentUri());
        Bundle params = new Bundle();
        params.putString("keyboard", "image");
        mFirebaseAnalytics.logEvent("image_insertion", params);
        mCurrentInputContentInfo = inputContentInfo;
        mCurrentFlags = flags;
        return true;
    }

    /**
     * Places the text bitmap at the container center, for example (540, 540) in a 1080 px square,
     * scaled 1.4 times. It then hides the keyboard, clears the entry and returns to the normal
     * controls. The logged text joins locale and entry, for example en_US_hello, read before the
     * entry is cleared.
     */
    public void addTextSticker(Bitmap bmp, CustomDType type) {
        int x = mContainer.getWidth()/2;
        int y = mContainer.getHeight()/2;
        CustomD temp1 = new CustomD(SActivity.this, bmp, x,y);
        temp1.customDType = type;
        temp1.setScaleY(1.4f);
        temp1.setScaleX(1.4f);
        mContainer.addView(temp1);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
        String totalText = Locale.getDefault().toString() + "_" + mStickerEntry.getText().toString();
        mStickerEntry.setText("");
        toggleControlls(true);
        Bundle params = new Bundle();
        params.putString("add_text", totalText);
        mFirebaseAnalytics.logEvent("addText", params);
    }

    /**
     * Takes the bitmap CActivity left in FirebaseUtil.currentBitmap and clears the slot, so the
     * bitmap is added only once. In frame mode (add-image button visible) it goes into the custom
     * container behind the frame, and the crop button replaces the view and save buttons.
     * Otherwise it becomes a sticker in mContainer. A null slot changes nothing.
     */
    private void handleCropResult() {
        Bitmap result = FirebaseUtil.getInstance().currentBitmap;
        if(result != null)
        {
            CustomD temp = new CustomD(SActivity.this, result);
            FirebaseUtil.getInstance().currentBitmap = null;
            if (addImageBtn.getVisibility() == View.VISIBLE) {
                mCustomDContainer.addView(temp);
                addImageBtn.setVisibility(View.GONE);
                addFrameHelp.setVisibility(View.GONE);
                mWAContainer.setVisibility(View.VISIBLE);
                mWAView.setVisibility(View.GONE);
                mWABtn.setVisibility(View.GONE);
            } else
                mContainer.addView(temp);
            RelativeLayout.LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mImageView.setLayoutParams(params);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        FirebaseCrashlytics.getInstance().log("SActivity onActivityResult");
        switch (requestCode) {
            // 7777 always calls handleCropResult, which does nothing when CActivity left no
            // bitmap, for example after a cancelled crop.
            case 7777:
                FirebaseCrashlytics.getInstance().log("SActivity handleCropResult");
                handleCropResult();
                break;
            default:
                if (resultCode == RESULT_OK && requestCode == 1001) {
                    FirebaseCrashlytics.getInstance().log("SActivity imagePicker.onActivityResult");
                    // The picked image goes to CActivity like a gallery image and comes back through 7777.
                    Uri u = imageReturnedIntent.getData();
                    // A result without a data URI is ignored.
                    if (u != null) {
                        Intent i = new Intent("image_from_picker");
                        i.putExtra("image_uri", u.toString());
                        i.setClass(this, CActivity.class);
                        startActivityForResult(i, 7777);
                    }
                } else if (requestCode == ADD_PACK) {
                    // A cancel with a validation_error extra is logged, and a cancel with no data
                    // shows the pack-not-added dialog. Any other result code counts as success and
                    // opens the help screen with the success action.
                    if (resultCode == RESULT_CANCELED) {
                        if (imageReturnedIntent != null) {
                            final String validation_error = imageReturnedIntent.getStringExtra("validation_error");
                            if (validation_error != null) {
                                Bundle params = new Bundle();
                                params.putString("error", validation_error);
                                mFirebaseAnalytics.logEvent("ERR_add_ZalbeZa", params);
                            }
                        } else {
                            mFirebaseAnalytics.logEvent("UPDATE_add_ZalbeZa", null);
                            new StickoActivity.StickerPackNotAddedMessageFragment().show(getSupportFragmentManager(), "sticker_pack_not_added");
                        }
                    } else {
                        mFirebaseAnalytics.logEvent("SUCCESS_add_ZalbeZa", null);
                        boolean isWhitelisted = WhitelistCheck.isWhitelisted(this, "zalbeza", "com.zalbeza.main.stickercontentprovider");
                        Intent intent = new Intent("success");
                        intent.setClass(SActivity.this, HelpActivity.class);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Returns null when the URI cannot be opened. BitmapFactory also returns null for data it
     * cannot decode.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Looks for any activity that handles the crop action for images; if there is none, a toast
     * ends the method. Otherwise it asks for a square 900 x 900 crop of mImageCaptureUri, returned
     * as data under CROP_FROM_CAMERA.
     */
    private void doCrop() {
        final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
        int size = list.size();
        if (size == 0) {
            Toast.makeText(this, "Can not find image crop app", Toast.LENGTH_SHORT).show();
            return;
        } else {
            intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(mImageCaptureUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 900);
            intent.putExtra("outputY", 900);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, CROP_FROM_CAMERA);
        }
    }

    /**
     * Draws the view into a new ARGB bitmap and passes it to save. The view must be laid out,
     * because createBitmap rejects a zero width or height.
     */
    public void viewToBitmap1(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        save(bitmap);
    }

    /**
     * Does the same as viewToBitmap1 but uses the view's drawing cache instead of a new bitmap.
     */
    public void viewToBitmap2(View v) {
        v.setDrawingCacheEnabled(true);
        Bitmap bitmap = v.getDrawingCache();
        save(bitmap);
    }

    /**
     * Static version of the capture for use by other classes, with the same zero-size
     * precondition.
     */
    public static Bitmap textToBitmap(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    private File createImageFile() throws IOException {
        String imageFileName = "";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        return image;
    }

    /**
     * Writes the bitmap to stickotemp/temp.png on external storage, replacing any earlier file,
     * and sends it with ACTION_SEND wrapped in a chooser. The target package comes from Utils; a
     * null or empty value, or the MAIN action string, leaves the intent open to all apps. With ads
     * on, a text extra is added. Any failure after the File is created resends the same file to
     * one fixed package.
     */
    private void save(Bitmap bitmap) {
        String folderName = "stickotemp";
        File file = null;
        OutputStream fOut = null;
        try {
            file = new File(
                    Environment.getExternalStorageDirectory() + "/" + folderName + "/" + "temp" + ".png");
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            String packageName = Utils.getInstance(SActivity.this).getCurrentPackageName();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            if (packageName != null && !packageName.equals("") && !packageName.equals(Intent.ACTION_MAIN))
                share.setPackage(packageName);
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file));
            if (Utils.getInstance(SActivity.this).showShowADs(SActivity.this)) {
                int count = mRandom.nextInt(2);
                share.putExtra(Intent.EXTRA_TEXT, "sticker-maker.example");
            }
            startActivity(Intent.createChooser(share, ""));
        } catch (Exception e) {
            e.printStackTrace();
            if (file != null) {
                Intent facebookIntent = new Intent(Intent.ACTION_SEND);
                facebookIntent.setType("image/*");
                facebookIntent.setPackage("com.facebook.katana");
                facebookIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file));
                if (Utils.getInstance(SActivity.this).showShowADs(SActivity.this)) {
                    int count = mRandom.nextInt(2);
                    facebookIntent.putExtra(Intent.EXTRA_TEXT, "sticker-maker.example");
                }
                startActivity(facebookIntent);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Instant mode leaves out gallery and camera, so only the color item remains.
        if (!SGridActivity.isInstant) {
            menu.add(0, MENU_IMAGE, 0, "Gallery").setIcon(R.drawable.ic_gallery).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(0, MENU_CAMERA, 0, "Camera").setIcon(R.drawable.ic_camera).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        menu.add(0, MENU_COLOR, 0, "color").setIcon(R.drawable.color_icon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows the merged bitmap from the text cover flow as the foreground, closes the cover flow
     * and logs how many images it holds.
     */
    public void mergeSticker(Bitmap bmp) {
        Bitmap bitmap = bmp;
        mForeground.setImageBitmap(bitmap);
        getSupportActionBar().show();
        textCoverFlow.setDisplay(View.INVISIBLE);
        Bundle params = new Bundle();
        params.putString("merge_count", "" + textCoverFlow.getImageCount());
        mFirebaseAnalytics.logEvent("merge_sticker", params);

    }

    /**
     * Loads a frame pair named after the tapped view's id. With oldPath "p/" and id 12, the images
     * are "p/12.png" and "p/12_a.png". Sets framePending so the next share flattens the frame
     * first.
     */
    public void loadFrame(View v) {
        mImageView.setImageBitmap(null);
        framePending = true;
        sgnCoverFlow.setVisibility(View.INVISIBLE);
        StorageReference ref1 = storageRef.child(oldPath + v.getId() + ".png");
        StorageReference ref2 = storageRef.child(oldPath + v.getId() + "_a.png");
        FirebaseUtil.loadImage(ref1, mMainImageView, null);
        FirebaseUtil.loadImage(ref2, mOldImageView, null);
    }

    /**
     * Does the same as loadFrame(View) for an explicit id, folder and extension, and the second
     * layer is always PNG. With path p/, id 12 and ext webp, the images are p/12.webp and
     * p/12_a.png. Unlike the View overload, it does not clear m_image.
     */
    public void loadFrame(int id, String path, String ext) {
        framePending = true;
        StorageReference ref1 = storageRef.child(path + id + "."+ext);
        StorageReference ref2 = storageRef.child(path + id + "_a.png");
        Bundle params = new Bundle();
        params.putString("path", id+"_"+path);
        mFirebaseAnalytics.logEvent("fticker", params);
        FirebaseUtil.loadImage(ref1, mMainImageView, null);
        FirebaseUtil.loadImage(ref2, mOldImageView, null);
    }

    /**
     * Flattens a pending frame and sends instant users to the install dialog. It then captures
     * mBGContainer into a PNG at files/images/temp.png and shares it to packageName through the
     * FileProvider authority. mImageView is hidden only while mContainer itself is drawn.
     * Exceptions are printed and the share is dropped.
     */
    @Override
    public void shareSticker(String packageName) {
        if (framePending)
            flattenFrame();
        if (SGridActivity.isInstant) {
            showInstall();
            return;
        }
        Bundle params = new Bundle();
        params.putString("app_name", mAppName);
        params.putString("package", packageName);
        mFirebaseAnalytics.logEvent("sactivity_share", params);
        isShareButtonClicked = true;
        isAnyTextOverlayToSave();
        mDrawingToolView.setVisibility(View.GONE);
        mContainer.invalidate();
        mBGContainer.invalidate();
        View v = mContainer;
        View b = mBGContainer;
        Bitmap backImg = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mBGCanvas = new Canvas(backImg);
        b.draw(mBGCanvas);
        mImageView.setVisibility(View.INVISIBLE);
        mLogoImage.setVisibility(View.INVISIBLE);
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        mImageView.setVisibility(View.VISIBLE);
        OutputStream fOut = null;
        try {
            File path1 = new File(getFilesDir(), "images");
            path1.mkdir();
            File newFile = new File(path1, "temp.png");
            if (newFile.exists()) {
                newFile.delete();
            }
            newFile.createNewFile();
            fOut = new FileOutputStream(newFile);
            backImg.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.setPackage(packageName);
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.zalbeza.main.imagePicker.provider", newFile));
            if (Utils.getInstance(SActivity.this).showShowADs(this)) {
                int count = mRandom.nextInt(2);
                share.putExtra(Intent.EXTRA_TEXT, "https://sticker-maker.example");
            }
            share.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivity(share);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress bar and starts GIF encoding in the view model 100 ms later, with the
     * container. The listener hides the bar and passes the resulting URI to shareFile.
     */
    @Override
    public void shareSticker(GifDrawable gifDrawable, String packageName) {
        progressbar.setVisibility(View.VISIBLE);
        progressbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                vm.handleGIFEncoding(gifDrawable, mContainer, new IGifShareListener() {
                    @Override
                    public void onGIFShare(Uri uri) {
                        System.out.println("handleGIFEncoding onGIFShare");
                        progressbar.setVisibility(View.GONE);
                        shareFile(SActivity.this, uri, packageName);
                    }
                });
            }
        }, 100);
    }

    /**
     * Requests the image-read permission when it is missing, and onRequestPermissionsResult then
     * opens the picker if it is granted. When the permission is already held, the picker opens at
     * once.
     */
    private void handleAddImage() {
        // From API 33 images are read under READ_MEDIA_IMAGES (READ_EXTERNAL_STORAGE stops at 32).
        String permission = Utils.readImagesPermission();
        if (ActivityCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            Bundle params = new Bundle();
            params.putString("permission", "request");
            mFirebaseAnalytics.logEvent("permission_CG", params);
            // Permission is not granted
            // Request permission first
            requestPermissions(new String[]{permission}, REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);

        } else  // Permission is granted
            startChooser();

    }

    /**
     * Gallery and camera both run handleAddImage, which opens the same cropping picker. The pencil
     * case repeats handlePencilClick but does not hide the text cover flow.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_EDIT:

                break;
            case MENU_SHARE:
                mDrawingToolView.setVisibility(View.GONE);
                mContainer.invalidate();
                viewToBitmap1(mContainer);
                break;
            case MENU_MEME:
                startChooser();
                Intent intent = new Intent();
                break;
            case MENU_IMAGE:
                handleAddImage();
                break;
            case MENU_CAMERA:
                handleAddImage();
                break;
            case MENU_PENCIL:
                mColorListView.setVisibility(View.GONE);
                if (mDrawingToolView.getVisibility() != View.VISIBLE) {
                    DrawingView drawingView = new DrawingView(SActivity.this);
                    mContainer.addView(drawingView);
                    mDrawingToolView.setDrawingView(drawingView);
                    drawingView.setDrawingTool(mDrawingToolView);
                    mDrawingToolView.setVisibility(View.VISIBLE);
                }
                break;
            // The color list and the drawing tool are shown one at a time.
            case MENU_COLOR:
                mColorListView.setVisibility(View.VISIBLE);
                mDrawingToolView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only logs whether an image came from the camera or the gallery.
     */
    private void handleCropImage(boolean fromCamera) {
        String camera_gallery_string = "gallery";
        if (fromCamera)
            camera_gallery_string = "camera";
        Bundle params = new Bundle();
        params.putString("camera_gallery", camera_gallery_string);
        mFirebaseAnalytics.logEvent("camera_gallery", params);
    }

    /**
     * Removes the first child of mContainer equal to mCustom and hides the edit bar. If that
     * sticker is no longer in the container, nothing happens.
     */
    private void deleteThis() {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            if (mContainer.getChildAt(i) instanceof CustomD) {
                if (((CustomD) mContainer.getChildAt(i)).equals(mCustom)) {
                    mContainer.removeViewAt(i);
                    mTextViewEditLayout.setVisibility(View.INVISIBLE);
                    break;
                }
            }
        }
    }

    /**
     * True only when the screen was opened with an app name other than the gallery, web and
     * cus_emoji ones and mContainer holds at least one CustomD. A null app name gives false.
     */
    private boolean isAnyTextOverlayToSave() {
        getPackageName().equals("com.festival.stickers");
        if (mAppName != null && !mAppName.equals(Utils.GALLERY) && !mAppName.equals(Utils.WEB) && !mAppName.equals("cus_emoji")) {
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                if (mContainer.getChildAt(i) instanceof CustomD) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A focused view is needed for its window token; with no focus, nothing happens.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Collects every folder holding a MediaStore image by cutting each DATA path at its last
     * slash; /storage/DCIM/a.jpg gives /storage/DCIM. The TreeSet removes duplicates and sorts the
     * folders. Each folder's direct files are then listed, and names containing a jpg, jpeg, png
     * or bmp extension in either case are kept. Each match is also loaded into mImageView, so the
     * last one stays shown.
     */
    public ArrayList<String> getFilePaths() {
        Uri u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.ImageColumns.DATA};
        Cursor c = null;
        SortedSet<String> dirList = new TreeSet<>();
        ArrayList<String> resultIAV = new ArrayList<>();

        String[] directories = null;
        if (u != null) {
            // managedQuery ties the cursor to this activity's lifecycle.
            c = managedQuery(u, projection, null, null, null);
        }

        if ((c != null) && (c.moveToFirst())) {
            do {
                String tempDir = c.getString(0);
                tempDir = tempDir.substring(0, tempDir.lastIndexOf("/"));
                try {
                    dirList.add(tempDir);
                }
                catch(Exception e) {

                }
            }
            while (c.moveToNext());
            directories = new String[dirList.size()];
            dirList.toArray(directories);

        }

        for(int i = 0; i < dirList.size(); i++)
        {
            File imageDir = new File(directories[i]);
            File[] imageList = imageDir.listFiles();
            // A folder that cannot be listed yields null and is skipped.
            if(imageList == null)
                continue;
            for (File imagePath : imageList) {
                try {

                    if(imagePath.isDirectory())
                    {
                        imageList = imagePath.listFiles();

                    }
                    if ( imagePath.getName().contains(".jpg")|| imagePath.getName().contains(".JPG")
                            || imagePath.getName().contains(".jpeg")|| imagePath.getName().contains(".JPEG")
                            || imagePath.getName().contains(".png") || imagePath.getName().contains(".PNG")
                            || imagePath.getName().contains(".bmp") || imagePath.getName().contains(".BMP")
                    )
                    {
                        String path= imagePath.getAbsolutePath();
                        GlideApp.with(BaseApplication.getContext())
                                .load(new File(path)).into(mImageView);
                        resultIAV.add(path);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return resultIAV;
    }

    /**
     * Shows the stickers for the tapped app id in the cover flow and redraws it.
     */
    public void onStickoCoverFlowAppClick(int id) {
        stickoCoverFlow.showStickers(id, false);
        stickoCoverFlow.invalidate();
    }

    /**
     * Each button raises the stored rating_share_count: cancel adds 5, and OK adds 40 after
     * opening the store page. A stored 10 becomes 15 or 50. The dialog cannot be dismissed without
     * a button.
     */
    private void showRating() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Rate Our Application");
        LayoutInflater layoutInflater = this.getLayoutInflater();
        View customTitle = layoutInflater.inflate(R.layout.custom_rate_popup, null);
        alert.setMessage("Please Rate Our Application").setIcon(R.drawable.please).setCustomTitle(customTitle).setCancelable(false).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                long rating = prefs.getLong("rating_share_count", Utils.MIN_RATING_SHARE_COUNT);
                Editor editor = prefs.edit();
                editor.putLong("rating_share_count", rating + CANCEL_DELAY);
                editor.commit();
            }
        }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                long rating = prefs.getLong("rating_share_count", Utils.MIN_RATING_SHARE_COUNT);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName()));
                startActivity(intent);
                Editor editor = prefs.edit();
                editor.putLong("rating_share_count", rating + OK_DELAY);
                editor.commit();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Shown to instant users when they share. OK opens this package's store page; cancel does
     * nothing.
     */
    private void showInstall() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Install FREE");
        LayoutInflater layoutInflater = this.getLayoutInflater();
        View customTitle = layoutInflater.inflate(R.layout.custom_install_popup, null);
        alert.setCustomTitle(customTitle).setCancelable(false).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName()));
                startActivity(intent);
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Makes visible again the background image that setBGColor hides. After a share it offers the
     * rating dialog, and Utils' flag is cleared before the dialog shows, so it appears once per
     * enabled flag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        FirebaseCrashlytics.getInstance().log("SActivity onCreate");
        if (mBackGround != null)
            mBackGround.setVisibility(View.VISIBLE);
        if (isShareButtonClicked) {
            if (Utils.getInstance(SActivity.this).isRatingPopup()) {
                Utils.getInstance(SActivity.this).disableRatingPopup();
                showRating();
            }
        }
    }

    /**
     * A read grant opens the picker, and a write grant runs doTask for the pending action. On
     * refusal, when shouldShowRequestPermissionRationale is false, a dialog offers this app's
     * settings page; otherwise nothing more happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_READ_EXTERNAL_STORAGE) {
            // One permission is requested, so exactly one result is expected.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Bundle params = new Bundle();
                params.putString("permission", "grant");
                mFirebaseAnalytics.logEvent("permission_CG", params);
                startChooser();
            } else {
                Bundle params = new Bundle();
                params.putString("permission", "reject");
                mFirebaseAnalytics.logEvent("permission_CG", params);

                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Utils.readImagesPermission())) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                    builder.setMessage(R.string.msg_need_storage_permission);
                    builder.setTitle(R.string.title_permission_needed);
                    builder.setPositiveButton(R.string.lets_do_this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton(R.string.later, null);
                    androidx.appcompat.app.AlertDialog mAlertDialog = builder.create();
                    mAlertDialog.setCanceledOnTouchOutside(false);
                    mAlertDialog.show();
                }
            }
        } else if (requestCode == REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doTask(mStickerAction == VIEW_STICKER);
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                    builder.setMessage(R.string.msg_need_storage_permission);
                    builder.setTitle(R.string.title_permission_needed);
                    builder.setPositiveButton(R.string.lets_do_this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton(R.string.later, null);
                    androidx.appcompat.app.AlertDialog mAlertDialog = builder.create();
                    mAlertDialog.setCanceledOnTouchOutside(false);
                    mAlertDialog.show();
                }
            }
        }
    }

    /**
     * From API 33 no write permission is requested and doTask runs directly. Below that, doTask
     * runs once WRITE_EXTERNAL_STORAGE is held; otherwise the flow continues in
     * onRequestPermissionsResult.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            doTask(mStickerAction == VIEW_STICKER);
        else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE);
        } else
            doTask(mStickerAction == VIEW_STICKER);

    }

    /**
     * Opens the image picker with cropping, compression to 1024 and a maximum result of 1080 x
     * 1080.
     */
    private void startChooser() {
        imagePicker
                .with(this)
                .crop().compress(1024).maxResultSize(1080,1080)
                .start();
    }
    /**
     * Loads an interstitial only when ads apply. A loaded ad is kept in mInterstitialAd and
     * finishes the activity when dismissed. A failed load leaves the field null, so back exits
     * normally.
     */
    private void initInterstitialAd() {
        if (!Utils.getInstance(SActivity.this).showShowADs(this))
            return;
        Random random = new Random();
        random.nextInt(4);
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getResources().getString(R.string.zalbeza_interst), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }
    /**
     * Loads the GIF from the URL in the bitmap extra while the progress bar shows. Once the GIF is
     * decoded, mContainer is resized from the screen-width square to the GIF's own size, for
     * example 498 x 280, and the GIF is handed to the share view.
     */
    private void handleTenorGif() {
        String sticker_url = getIntent().getStringExtra("bitmap");
        System.out.println("tenor gif url is"+sticker_url);
        RelativeLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(0,0,0,0);
        mImageView.setLayoutParams(params);
        FirebaseUtil.loadGifImageFromURL(SActivity.this,sticker_url, progressbar, mImageView, new IGifLoadListener() {
            @Override
            public void onGIFLoaded(String uri) {
            }

            @Override
            public void onGIFLoaded(GifDrawable gifDrawable) {
                // Size the container to the GIF
                RelativeLayout.LayoutParams containerParams = (LayoutParams) mContainer.getLayoutParams();
                containerParams.width = gifDrawable.getIntrinsicWidth();
                containerParams.height = gifDrawable.getIntrinsicHeight();
                containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                mContainer.setLayoutParams(containerParams);
                mShareView.setLoadedGIF(gifDrawable, ShareView.SHARE_TYPE_TENOR_GIF);
            }

            @Override
            public void onGIFLoaded(GifDrawable gifDrawable, String errMessage) {

            }
        });
    }
    /**
     * Works like handleTenorGif, except the GIF is a storage path resolved under storageRef.
     */
    private void handleStickoGif() {
        String gif_url = getIntent().getStringExtra("bitmap");
        RelativeLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(0,0,0,0);
        mImageView.setLayoutParams(params);
        StorageReference starsRef = storageRef.child(gif_url);
        FirebaseUtil.loadGifImageFirebase(starsRef, mImageView, progressbar, new IGifLoadListener() {
            @Override
            public void onGIFLoaded(String uri) {
            }

            @Override
            public void onGIFLoaded(GifDrawable gifDrawable) {
                // Size the container to the GIF
                RelativeLayout.LayoutParams containerParams = (LayoutParams) mContainer.getLayoutParams();
                containerParams.width = gifDrawable.getIntrinsicWidth();
                containerParams.height = gifDrawable.getIntrinsicHeight();
                containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                mContainer.setLayoutParams(containerParams);
                mShareView.setLoadedGIF(gifDrawable, ShareView.SHARE_TYPE_STICKO_GIF);
            }

            @Override
            public void onGIFLoaded(GifDrawable gifDrawable, String errMessage) {

            }
        });
    }
    /**
     * Sends the GIF URI to one package as image/gif. With ads on, a text extra is added for sticko
     * GIFs, and for tenor GIFs only when OUtils allows it; both cases log an event.
     */
    private void shareFile(Context context, Uri uri, String packageName) {
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        intentShareFile.setType("image/gif");
        intentShareFile.setPackage(packageName);
        if (Utils.getInstance(context).showShowADs(context)) {
            if(mShareType == ShareView.SHARE_TYPE_STICKO_GIF) {
                mFirebaseAnalytics.logEvent("gif_sticko", null);
                intentShareFile.putExtra(android.content.Intent.EXTRA_TEXT, "https://sticker-maker.example");
            } else if(mShareType == ShareView.SHARE_TYPE_TENOR_GIF && OUtils.getInstance().isTenorStickoLink()) {
                mFirebaseAnalytics.logEvent("gif_tenor", null);
                intentShareFile.putExtra(android.content.Intent.EXTRA_TEXT, "https://sticker-maker.example");
            }
        }
        intentShareFile.putExtra(android.content.Intent.EXTRA_STREAM, uri);
        context.startActivity(intentShareFile);
    }
}
