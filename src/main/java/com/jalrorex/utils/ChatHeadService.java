/*
 * Runs as a started service that puts a draggable floating image over other apps through the
 * window manager. A tap on the image hides it and opens the sticker grid activity in a new task.
 * onCreate sets things up in order: it inflates a layout into a bottom-anchored dialog, creates
 * the floating image and its layout params, adds the image, then starts a handler loop. That loop
 * reposts itself every two seconds and shows the image again at wrap-content size, so an image
 * hidden by a tap comes back within about two seconds. onDestroy stops the loop and removes the
 * image.
 */
package com.jalrorex.utils;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrorex.s.SGridActivity;
import com.jalrorex.ui.CustomD;
import com.jalrorex.ui.ICustom;
import com.zalbeza.main.R;

public class ChatHeadService extends Service implements ICustom, IEvent {
	public static final int MSG_STOP = 1001;
	public static final int MSG_START = 1000;
	private WindowManager windowManager;
	private ImageView chatHead, chatHead1;
	/**
	 * Package names that isAppRunning matches by substring; their order sets the index it returns.
	 */
	static String appArr[] = { "com.kakao.talk", "com.android.mms",
			"com.whatsapp", "com.facebook.orca", "com.facebook.katana",
			"com.google.android.talk", "com.tencent.mm",
			"com.viber.voip", "jp.naver.line.android", "com.bsb.hike",
			"com.bbm" };

	private String currentPackage = "";

	Handler mHandler;
	View mView;
	LinearLayout mViewPager;
	private Context context;
	private Dialog mDialog;
	private int mWidth = 200;
	WindowManager.LayoutParams mParams;

	/**
	 * Returns the index of the first listed name that pkg contains, or -1 if none match; for
	 * example, a pkg containing the third entry gives 2.
	 */
	private int isAppRunning(String pkg) {
		for (int i = 0; i < appArr.length; i++)
			if (pkg.contains(appArr[i]))
				return i;

		return -1;
	}

	/**
	 * Called by the handler loop every two seconds; needs chatHead already added to the window
	 * manager, because it updates that view's layout with the shared mParams.
	 */
	private void MonitorApp() {
		System.out.println("here in monitor app" + chatHead.getVisibility());
		chatHead.setVisibility(View.VISIBLE);
		mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManager.updateViewLayout(chatHead, mParams);
	}

	/**
	 * Needs context set and mView inflated first, as onCreate does; builds a full-width dialog at
	 * the bottom of the screen that closes on an outside touch, and stores the screen width in
	 * mWidth.
	 */
	private void createDialog() {

		mDialog = new Dialog(context);
		mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mDialog.getWindow().setGravity(Gravity.BOTTOM);

		mDialog.setContentView(mView);
		mDialog.setCanceledOnTouchOutside(true);

		mDialog.getWindow().setLayout(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		mDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		Drawable d = new ColorDrawable(0xff0000);
		mDialog.getWindow().setBackgroundDrawable(d);

		mWidth = context.getResources().getDisplayMetrics().widthPixels;

	}

	@Override
	public void onCreate() {
		super.onCreate();

		context = this;
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mView = (ViewGroup) li.inflate(R.layout.activity_main_chath, null);

		chatHead1 = (ImageView) mView.findViewById(R.id.chat_head);

		// Tapping the image inside the dialog layout closes the dialog.
		chatHead1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mDialog.dismiss();

			}

		});

		createDialog();

		chatHead = new ImageView(context);
		chatHead.setImageResource(R.drawable.face);
		// mParams is shared: the touch listener moves it and MonitorApp resizes it, and both pass
		// it to updateViewLayout.
		mParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);

		mParams.gravity = Gravity.TOP;
		mParams.x = 0;
		mParams.y = 0;
		chatHead.setOnTouchListener(new View.OnTouchListener() {

			// Drag state recorded at ACTION_DOWN: the window position and the raw touch point
			// where the gesture began.
			private int initialX;
			private int initialY;
			private float initialTouchX;
			private float initialTouchY;
			private boolean isMove = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					System.out.println("hkb touch");
					initialX = mParams.x;
					initialY = mParams.y;
					initialTouchX = event.getRawX();
					initialTouchY = event.getRawY();
					isMove = false;

					return true;
				case MotionEvent.ACTION_UP:

					// a tap (not a drag) opens the sticker grid
					if (isMove == false) {
						chatHead.setVisibility(View.GONE);
						Intent i = new Intent(context, SGridActivity.class);

						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.setAction(currentPackage);
						startActivity(i);
					}
					return true;
				case MotionEvent.ACTION_MOVE:

					// Offsets from the down point are added to the starting window position; down
					// at (100,100) with the window at (0,0), then moving to (130,95), puts the
					// window at (30,-5).
					int x = (int) (event.getRawX() - initialTouchX);
					int y = (int) (event.getRawY() - initialTouchY);

					mParams.x = initialX + x;
					mParams.y = initialY + y;

					windowManager.updateViewLayout(chatHead, mParams);

					chatHead.setX(0);
					chatHead.setY(0);

					// Set again on every move, so only the last move counts; a drag that ends
					// within 10 pixels of its start on both axes still counts as a tap.
					isMove = Math.abs(x) >= 11 || Math.abs(y) >= 11;
					return true;
				}
				return false;
			}
		});

		windowManager.addView(chatHead, mParams);

		// MSG_START schedules the next MSG_START before calling MonitorApp; any other message
		// removes the pending start messages and ends the loop.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_START) {
					mHandler.sendEmptyMessageDelayed(MSG_START, 2000);
					MonitorApp();
				} else {
					System.out.println("fore   ======onSTOP =====");
					mHandler.removeMessages(MSG_START);
				}
			}
		};
		mHandler.sendEmptyMessage(MSG_START);
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// START_STICKY asks the system to recreate the service after it is killed; the intent is
		// not read.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		System.out.println("fore   ======onDestroy =====");

		// The stop message is queued, so pending start messages are cleared only when the handler
		// processes it.
		mHandler.sendEmptyMessage(MSG_STOP);
		windowManager.removeView(chatHead);
	}

	@Override
	public void onExit() {
		mDialog.dismiss();

	}

	@Override
	public CustomD activateImage(float xCord, float yCord) {
		return null;
	}

	@Override
	public void setBGImage(String bg_path) {

	}

	@Override
	public void setBGColor(int color_dark) {

	}
}
