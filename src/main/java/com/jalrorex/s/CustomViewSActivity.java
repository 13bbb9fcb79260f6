/*
 * Lets the user compose a picture on top of a base image and share it with another app. A
 * FrameLayout container holds the base layer at child 0 and CustomD stickers above it. Stickers
 * come from the emoji grid, which snapshots a TextView, or from the mTempAdapter text template,
 * which handlers render to bitmaps. Touches are hit-tested against each sticker's rotated, scaled
 * box. Send renders the whole container, inserts it into MediaStore and fires ACTION_SEND. Views
 * are looked up in onAttachedToWindow, so setListner and setImage only work after attachment, and
 * showTextStickers needs setTextGrid first.
 */
package com.jalrorex.s;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrorex.ui.CustomD;
import com.jalrorex.ui.ICustom;
import com.jalrorex.ui.TempAdapterMain;
import com.jalrorex.ui.TopAdapter;
import com.jalrorex.ui.custom.CustomView;
import com.jalrorex.ui.custom.SMSConstants;
import com.jalrorex.ui.custom.SampleView;
import com.jalrorex.utils.IEvent;
import com.zalbeza.main.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Compound view that implements ICustom so a CustomViewTextGrid can call back into it, and acts as
 * its own touch listener for the sticker container.
 */
public class CustomViewSActivity extends LinearLayout implements
		View.OnTouchListener, ICustom {

	/**
	 * Adapter for the emoji grid; its mainSMS list supplies the code point for each grid position.
	 */
	CustomView mCustomView;
	private GridView mListView;
	private FrameLayout mContainer;
	public ImageView mImageView;
	/**
	 * The selected or most recently added sticker, shared by activateImage, deleteThis,
	 * handleEdit, mEditHandler and the delete button.
	 */
	CustomD mCustom;
	AlertDialog.Builder alertDialogBuilder;
	private ImageButton mBack, mSend;
	private CustomViewTextGrid mTextGrid;
	private EditText mEditText, mStickerEntry;
	private TextView mTextView;
	private AlertDialog mEntryDialog;
	private ProgressBar mProgressBar;
	private Button mStickerOk;
	/**
	 * MSG_ADD_NORMAL and MSG_ADD_TEXT are the msg.what values mRefreshHandler switches on.
	 */
	private static final int MSG_ADD_NORMAL = 1001;
	private static final int MSG_ADD_TEXT = 1003;
	private Handler mRefreshHandler, mHandler, mEditHandler;
	public static Bitmap mTextSticker;
	private Context mContext;
	private SampleView mSampleView;
	private String currentPackage;

	// MenuItem
	private static final int MENU_EDIT = 1000;
	private static final int MENU_SHARE = 1001;
	private static final int MENU_MEME = 1002;
	private static final int MENU_WHATSAPP = 1003;

	private IEvent mEvent;
	/**
	 * Starting colours only; handleEdit overwrites both with the selected sticker's colours before
	 * painting the swatch buttons.
	 */
	private int mBorderColor = 0xFFFFFF;
	private int mFillColor = 0xFF0000;
	private LinearLayout mTextViewEditLayout, mFillColorBtn, mBorderColorBtn;
	private Uri mImageCaptureUri;
	private static final int PICK_FROM_CAMERA = 1;
	private static final int CROP_FROM_CAMERA = 2;
	private static final int PICK_FROM_FILE = 3;
	private static final int PICK_FROM_TEXT_STICKER = 4;
	private ImageButton galleryBtn, cameraBtn, emojiBtn, textBtn;
	private RelativeLayout mTextEntryContainer;
	private TempAdapterMain mTempAdapter;
	AlertDialog.Builder mEditpopup;
	private ImageButton mEditDeleteBtn, textCloseOkBtn;
	AlertDialog alertDialogEditPopUp;
	private Button popupOkBtn, popupCancelBtn;
	private ImageView mEditImage;
	private TopAdapter mTopAdapter;
	AlertDialog dialog;

	public void setVisibilityTextGrid(int value) {
		mListView.setVisibility(value);
	}

	/**
	 * Removes stickers by taking out the child at index 1 while that child is a CustomD, so child
	 * 0, the base layer, stays.
	 */
	public void resetText() {
		mContainer.setBackgroundResource(R.color.chat_gray);
		while (mContainer.getChildCount() > 1) {
			if (mContainer.getChildAt(1) instanceof CustomD)
				mContainer.removeViewAt(1);
		}
	}

	/**
	 * Wires every view, handler and dialog, and runs again on each attach. Fields found here are
	 * null before the first attach.
	 */
	protected void onAttachedToWindow() {

		super.onAttachedToWindow();
		mContainer = (FrameLayout) findViewById(R.id.container);
		alertDialogBuilder = new AlertDialog.Builder(mContext);
		mEditpopup = new AlertDialog.Builder(mContext);

		mListView = (GridView) findViewById(R.id.my_list);
		mListView.setVisibility(GridView.GONE);
		mCustomView = new CustomView(mContext);
		mImageView = (ImageView) findViewById(R.id.m_image);
		mTextEntryContainer = (RelativeLayout) findViewById(R.id.textview_entry_container);
		// The base picture comes from the static SGridAdapter.selecetdBmp, so it must be set
		// before this view attaches.
		mImageView.setImageBitmap(SGridAdapter.selecetdBmp);
		mSampleView = new SampleView(mContext);

		mListView.setAdapter(mCustomView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index,
					long id) {
				// Hides the grid, draws the chosen code point into mTextView, and reads that
				// view's drawing cache as the sticker image.
				mListView.setVisibility(View.GONE);

				mTextView
						.setText(emoji(mCustomView.mainSMS.get(index)));

				mTextView.setDrawingCacheEnabled(true);
				mTextView.buildDrawingCache();
				Bitmap bitmap = mTextView.getDrawingCache();
				// The cache bitmap belongs to mTextView and is rebuilt on later clicks, so the
				// sticker gets its own mutable copy.
				Bitmap newbit = bitmap.copy(bitmap.getConfig(), true);

				CustomD td = new CustomD(mContext, newbit);
				mContainer.addView(td);

			}
		});

		mTopAdapter = (TopAdapter) findViewById(R.id.my_top);

		mTextViewEditLayout = (LinearLayout) findViewById(R.id.textview_edit_layout);
		textCloseOkBtn = (ImageButton) findViewById(R.id.close_btn);

		mEditDeleteBtn = (ImageButton) findViewById(R.id.delete_btn);

		textCloseOkBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mTextViewEditLayout.setVisibility(INVISIBLE);
			}
		});

		// Removes mCustom from the container and clears the top preview, so delete acts on
		// whatever activateImage last selected.
		mEditDeleteBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deleteThis();
				mTopAdapter.setBitmap(null);
			}
		});

		mContainer.setOnTouchListener(this);
		galleryBtn = (ImageButton) findViewById(R.id.image_gallery);
		cameraBtn = (ImageButton) findViewById(R.id.image_camera);
		emojiBtn = (ImageButton) findViewById(R.id.image_emoji);
		textBtn = (ImageButton) findViewById(R.id.image_text);
		// The emoji button is shown only when SMSConstants.isKitkat() returns true.
		if (!SMSConstants.isKitkat()) {
			emojiBtn.setVisibility(View.GONE);
		}

		mTextView = (TextView) findViewById(R.id.textview_smile);
		mTempAdapter = (TempAdapterMain) findViewById(R.id.my_temp);

		// Configures the text template that textToBitmap later renders: text size 28, a white
		// shadow and red text.
		mTempAdapter
				.init("Jai Mata Rani Ki");
		mTempAdapter.setSize(28);
		mTempAdapter.setShadowRadius(2, 6, 6, Color.WHITE);
		mTempAdapter.setColor(Color.RED);
		mTextView.setText(emoji(0x1F38A));
		// Builds the chooser in the dialog field, which galleryBtn shows, so it must run before
		// any gallery click.
		captureImageInitialization();

		galleryBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.show();

				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				Intent newIntent = new Intent();

			}
		});

		cameraBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The timestamp gives each capture file a distinct name. doCrop later passes this
				// URI to the crop intent, and its cancel path deletes the file.
				mImageCaptureUri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), "tmp_avatar_"
						+ String.valueOf(System.currentTimeMillis()) + ".jpg"));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
				try {
					intent.putExtra("return-data", true);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});

		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				Bitmap bitMap = textToBitmap(mTempAdapter);
				Bitmap newbit = bitMap.copy(bitMap.getConfig(), true);
				CustomD ad = new CustomD(mContext, newbit);
			}
		};

		// Turns the current mTempAdapter contents into a new sticker. addTextToBottom posts
		// MSG_ADD_TEXT 500 ms late, so the template has redrawn its new text before it is
		// rendered.
		mRefreshHandler = new Handler() {
			public void handleMessage(Message msg) {
				Bitmap bitMap;
				Bitmap newbit;
				int YPoint, xPoint;
				switch (msg.what) {
				// Default placement: the new sticker becomes the selection, the edit bar is shown,
				// and its bitmap goes to the top preview.
				case MSG_ADD_NORMAL:

					bitMap = textToBitmap(mTempAdapter);
					newbit = bitMap.copy(bitMap.getConfig(), true);
					mCustom = new CustomD(mContext, newbit);
					mCustom.update(mTempAdapter.getText(),
							mTempAdapter.getBorderColor(),
							mTempAdapter.getFillColor());
					mContainer.addView(mCustom);
					mTextViewEditLayout.setVisibility(View.VISIBLE);
					mTopAdapter.setBitmap(newbit);
					break;

				case MSG_ADD_TEXT:

					bitMap = textToBitmap(mTempAdapter);
					newbit = bitMap.copy(bitMap.getConfig(), true);
					// Placement point is centred horizontally, just below the image. Example: an
					// image with y 100 and height 400 in a 720-wide container gives (360, 500).
					YPoint = (int) (mImageView.getY() + mImageView.getHeight());
					xPoint = (int) (mContainer.getWidth() / 2);
					mCustom = new CustomD(mContext, newbit, xPoint, YPoint);
					mCustom.update(mTempAdapter.getText(),
							mTempAdapter.getBorderColor(),
							mTempAdapter.getFillColor());
					mContainer.addView(mCustom);

					break;

				default:
					break;
				}

			}

		};

		// Re-renders the template into the existing mCustom instead of adding a sticker, so a
		// sticker must already be selected.
		mEditHandler = new Handler() {
			public void handleMessage(Message msg) {

				Bitmap bitMap = textToBitmap(mTempAdapter);
				mCustom.setBitmap(bitMap);
				mCustom.update(mTempAdapter.getText(),
						mTempAdapter.getBorderColor(),
						mTempAdapter.getFillColor());

			}
		};

		mTempAdapter.init("jkjkjkj kjkjkjkj ojkjkjkjk kjkjkjkjk");
		mTempAdapter.setDrawingCacheEnabled(true);
		mTempAdapter.buildDrawingCache();
		// Text entry dialog. OK passes the text on as a String and clears the field so the next
		// open starts empty.
		final EditText textEntryView = new EditText(mContext);
		mEntryDialog = new AlertDialog.Builder(mContext)
				.setTitle("Enter your text please")
				.setView(textEntryView)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								showTextStickers(textEntryView.getText() + "");
								textEntryView.setText("");
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();

		textBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the sticker grid with empty text.
				showTextStickers("");
			}

		});

		emojiBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mListView.setVisibility(View.VISIBLE);
			}

		});
		mStickerEntry = (EditText) findViewById(R.id.entry_text);
		mStickerOk = (Button) findViewById(R.id.done_btn);

		mStickerOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showTextStickers(mStickerEntry.getText() + "");
			}
		});

		mBack = (ImageButton) findViewById(R.id.image_back);
		mSend = (ImageButton) findViewById(R.id.image_send);
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exit goes through the IEvent listener, which exists only after setListner has
				// run.
				mEvent.onExit();
			}

		});

		mSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Send renders the whole container, base layer and stickers, into one image.
				viewToBitmap(mContainer);
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * Passes the text to the grid that setTextGrid registered, clears the inline entry, shows the
	 * grid and hides the keyboard using the entry field's window token.
	 */
	private void showTextStickers(String text) {
		mTextGrid.setText(text);
		mStickerEntry.setText("");
		mTextGrid.setVisibility(View.VISIBLE);

		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mStickerEntry.getWindowToken(), 0);
	}

	/**
	 * Loads the selected sticker into the edit popup: its text with the cursor at the end, its
	 * bitmap, and its border and fill colours on both the fields and the swatch buttons.
	 */
	private void handleEdit(boolean source) {
		alertDialogEditPopUp.show();
		mEditText.setText(mCustom.getText());
		mEditText.setSelection(mEditText.getText().length());
		mEditImage.setImageBitmap(mCustom.getBitmap());
		
		mBorderColor = mCustom.getBorderColor();
		mFillColor = mCustom.getFillColor();
		mBorderColorBtn.setBackgroundColor(mBorderColor);
		mFillColorBtn.setBackgroundColor(mFillColor);
	}

	/**
	 * Sets placeholder text on the template, then asks mRefreshHandler to add it below the image
	 * after the delay.
	 */
	private void addTextToBottom() {
		mTempAdapter.init("TAP TO EDIT TEXTT");

		mRefreshHandler.sendEmptyMessageDelayed(MSG_ADD_TEXT, 500);
	}

	/**
	 * Unboxes the value, so null throws. Character.toChars returns two surrogate chars for code
	 * points above U+FFFF and one char otherwise.
	 */
	public static String emoji(Integer value) {
		return getUnicodeChar(value);
	}

	private static String getUnicodeChar(int unicode) {
		return new String(Character.toChars(unicode));
	}

	/**
	 * Scans from the last child, which is drawn on top, down to index 1, so the topmost hit wins.
	 * Every child from index 1 up is cast to CustomD. mCustom is reassigned on each step, so a
	 * miss with two or more children leaves it holding child 1.
	 */
	public CustomD activateImage(float x, float y) {
		for (int i = mContainer.getChildCount() - 1; i >= 1; i--) {
			mCustom = (CustomD) mContainer.getChildAt(i);
			// The hit box is the sticker's image size times mScaleFactor, rotated by
			// mRotationDegrees around its focus point.
			if (checkPointInRect(mCustom.mFocusX, mCustom.mFocusY,
					mCustom.mImageWidth * mCustom.mScaleFactor,
					mCustom.mImageHeight * mCustom.mScaleFactor,
					mCustom.mRotationDegrees, x, y)) {

				mTextViewEditLayout.setVisibility(View.VISIBLE);
				mTopAdapter.setBitmap(mCustom.getBitmap());
				// A text sticker that still holds the placeholder text opens the editor right
				// away.
				if ((mCustom.isTextType())
						&& (mCustom.getText()
								.equalsIgnoreCase("tap to edit text"))) {
					handleEdit(true);
				}
				return mCustom;

			}

		}
		return null;
	}

	/**
	 * Moves the point into the rectangle's frame and undoes the rotation in polar form, then
	 * compares it with the half-extents; points on an edge miss. Example: focus (100,100), size
	 * 40×20, rotation 90, point (100,115): a = π/2 − π/2 = 0, giving (15,0), which is inside. With
	 * no rotation it gives (0,15), and 15 is not below 10, so it misses.
	 */
	private boolean checkPointInRect(double focusX, double focusY,
			double width, double height, double angleRotate, double pointX,
			double pointY) {
		double x = pointX - focusX;
		double y = pointY - focusY;
		double c = Math.sqrt(x * x + y * y);
		double a = Math.atan2(y, x) - (Math.PI * angleRotate / 180);
		double newX = c * Math.cos(a);
		double newY = c * Math.sin(a);
		if (newX > -0.5 * width && newX < 0.5 * width && newY > -0.5 * height
				&& newY < 0.5 * height)
			return true;

		return false;
	}

	/**
	 * Builds the two-entry source chooser stored in dialog; item 0 and item 1 match the array
	 * order.
	 */
	private void captureImageInitialization() {
		/**
		 * a selector dialog to display two image source options: 'Select from
		 * gallery' and 'Google Image Search'
		 */
		final String[] items = new String[] { "Select from gallery",
				"Google Image Search" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.select_dialog_item, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
				} else if (item == 1) {
					Intent img_intent = new Intent();
				}
			}
		});

		dialog = builder.create();
		dialog.setTitle("Choose Image");
	}

	/**
	 * Adds a sticker at its default position without changing the selection.
	 */
	public void addText(Bitmap newbit) {
		CustomD td = new CustomD(mContext, newbit);
		mContainer.addView(td);

	}

	/**
	 * One crop activity as shown in the picker: its app label, icon and explicit intent.
	 */
	public class CropOption {
		public CharSequence title;
		public Drawable icon;
		public Intent appIntent;
	}

	/**
	 * Recycles convertView and fills the icon and name from the option at that position.
	 */
	public class CropOptionAdapter extends ArrayAdapter<CropOption> {
		private ArrayList<CropOption> mOptions;
		private LayoutInflater mInflater;

		public CropOptionAdapter(Context context, ArrayList<CropOption> options) {
			super(context, R.layout.crop_selector, options);

			mOptions = options;

			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = mInflater.inflate(R.layout.crop_selector, null);

			CropOption item = mOptions.get(position);

			if (item != null) {
				((ImageView) convertView.findViewById(R.id.iv_icon))
						.setImageDrawable(item.icon);
				((TextView) convertView.findViewById(R.id.tv_name))
						.setText(item.title);

				return convertView;
			}

			return null;
		}
	}

	/**
	 * Asks the package manager for activities that handle the crop action. With none it shows a
	 * toast and stops; otherwise it attaches mImageCaptureUri and the scale and return-data
	 * extras.
	 */
	private void doCrop() {
		final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();

		/**
		 * Image crop intent 'com.android.camera.action.CROP'.
		 */
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");

		/**
		 * Check if there is image cropper app installed.
		 */
		List<ResolveInfo> list = mContext.getPackageManager()
				.queryIntentActivities(intent, 0);

		int size = list.size();

		/**
		 * If there is no image cropper app, display warning message
		 */
		if (size == 0) {

			Toast.makeText(mContext, "Can not find image crop app",
					Toast.LENGTH_SHORT).show();

			return;
		} else {
			intent.setData(mImageCaptureUri);

			intent.putExtra("scale", true);

			intent.putExtra("return-data", true);

			/**
			 * Use the first crop app found
			 */
			if (size >= 1) {
				// Copies the intent and makes it explicit for the first resolved activity.
				Intent i = new Intent(intent);
				ResolveInfo res = list.get(0);

				i.setComponent(new ComponentName(res.activityInfo.packageName,
						res.activityInfo.name));

			} else {
				/**
				 * Prompt a dialog to let the user choose a crop app
				 */
				for (ResolveInfo res : list) {
					// Each resolved activity becomes a CropOption with its app label, icon and an
					// explicit intent copy.
					final CropOption co = new CropOption();

					co.title = mContext.getPackageManager().getApplicationLabel(
							res.activityInfo.applicationInfo);
					co.icon = mContext.getPackageManager().getApplicationIcon(
							res.activityInfo.applicationInfo);
					co.appIntent = new Intent(intent);

					co.appIntent
							.setComponent(new ComponentName(
									res.activityInfo.packageName,
									res.activityInfo.name));

					cropOptions.add(co);
				}

				CropOptionAdapter adapter = new CropOptionAdapter(
						mContext.getApplicationContext(), cropOptions);

				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("Choose Crop App");
				builder.setAdapter(adapter,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {
							}
						});

				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {

						// Cancelling deletes the capture through the content resolver and clears
						// the URI, so it is not reused.
						if (mImageCaptureUri != null) {
							mContext.getContentResolver().delete(
									mImageCaptureUri, null, null);
							mImageCaptureUri = null;
						}
					}
				});

				AlertDialog alert = builder.create();

				alert.show();
			}
		}
	}

	public void viewToBitmap(View v) {
		// Paints the background black first, so transparent areas come out black in the snapshot.
		v.setBackgroundColor(Color.BLACK);
		v.setDrawingCacheEnabled(true);
		save(v.getDrawingCache());
	}

	/**
	 * Draws the view onto a new ARGB_8888 bitmap of its current size. The view must be laid out,
	 * because createBitmap rejects a zero width or height.
	 */
	public Bitmap textToBitmap(View v) {
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		v.draw(canvas);
		return bmp;
	}

	/**
	 * Inserts the bitmap into the MediaStore image collection and shares the returned content URI.
	 * If the insert returns null it shows a toast and returns without calling onExit.
	 */
	private void save(Bitmap myBitmap) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		myBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(
				mContext.getContentResolver(), myBitmap, "Title", null);
		if (path == null) {
			Toast.makeText(mContext, "Could not save image",
					Toast.LENGTH_SHORT).show();
			return;
		}
		Uri file = Uri.parse(path);
		try {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");
			// Limits the share to the package given in setListner. FLAG_ACTIVITY_NEW_TASK is
			// needed because mContext may not be an Activity.
			share.setPackage(currentPackage);

			share.putExtra(Intent.EXTRA_STREAM, file);
			// Catching the Exception in case where selected
			// application not present in device
			share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(share);
		} catch (Exception e) {
			// If starting the first share throws, it retries once with a fixed fallback package.
			// That retry is not caught, so a second failure propagates and onExit is never
			// reached.
			currentPackage = ("com.facebook.katana");
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");
			share.setPackage(currentPackage);
			share.putExtra(Intent.EXTRA_STREAM, file);
			share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(share);
		}
		mEvent.onExit();
	}

	/**
	 * Example: 0xFF0000 gives "#FF0000". A negative int such as 0xFFFF0000 is printed unsigned,
	 * giving eight digits.
	 */
	private String colorToHexString(int color) {
		return String.format("#%06X", color);
	}

	/**
	 * Removes the first child equal to mCustom and hides the edit bar. It does nothing if mCustom
	 * is not in the container, and it stops after one removal because the indices shift.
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
	 * Only keeps the context; child views are looked up later in onAttachedToWindow.
	 */
	public CustomViewSActivity(Context context) {
		super(context);
		this.mContext = context;
	}

	public CustomViewSActivity(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	/**
	 * Replaces the base image; needs mImageView, which is set on attach.
	 */
	public void setImage(Bitmap res) {
		mImageView.setImageBitmap(res);
	}

	/**
	 * Registers this view as the grid's listener; call it before any path that reaches
	 * showTextStickers.
	 */
	public void setTextGrid(CustomViewTextGrid grid) {
		mTextGrid = grid;
		mTextGrid.setListner(this);
	}

	/**
	 * Stores the exit listener and share target, applies the blue theme, then overrides it for
	 * specific package names. packageCode must be non-null and the view already attached.
	 */
	public void setListner(IEvent listener, String packageCode) {
		this.mEvent = listener;
		this.currentPackage = packageCode;
		mTextEntryContainer.setBackgroundResource(R.color.chat_blue);
		mStickerOk.setBackgroundResource(R.color.chat_blue);
		mBack.setBackgroundResource(R.color.chat_blue);
		mSend.setBackgroundResource(R.color.chat_blue);

		if (this.currentPackage.equals("com.whatsapp")
				|| this.currentPackage.equals("com.google.android.talk")) {
			mTextEntryContainer.setBackgroundResource(R.color.chat_green);
			mStickerOk.setBackgroundResource(R.color.chat_green);
			mBack.setBackgroundResource(R.color.chat_green);
			mSend.setBackgroundResource(R.color.chat_green);

		} else if (this.currentPackage.equals("com.kakao.talk")) {
			mTextEntryContainer.setBackgroundResource(R.color.chat_yellow);
			mStickerOk.setBackgroundResource(R.color.chat_brown);
			mBack.setBackgroundResource(R.color.chat_brown);
			mSend.setBackgroundResource(R.color.chat_brown);

		} else if (this.currentPackage.equals("jp.naver.line.android")
				|| this.currentPackage.equals("com.tencent.mm")) {
			mTextEntryContainer.setBackgroundResource(R.color.vchat_green);
			mStickerOk.setBackgroundResource(R.color.vchat_green);
			mBack.setBackgroundResource(R.color.vchat_green);
			mSend.setBackgroundResource(R.color.vchat_green);
		}

	}

	/**
	 * Consumes every touch on the container so events go no further. No hit testing happens here.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	/**
	 * ICustom callbacks with empty bodies; calls to them have no effect.
	 */
	@Override
	public void setBGImage(String path) {
	}

	@Override
	public void setBGColor(int colorCode) {
	}

}
