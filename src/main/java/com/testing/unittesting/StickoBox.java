/*
 * A LinearLayout that inflates stick_box_layout into itself once its own inflation finishes. It
 * then sizes the inner image to full width and 300 pixels high. A URL passed to setImageBitmap is
 * downloaded in the background and decoded into that image.
 */
package com.testing.unittesting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalbeza.main.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class StickoBox extends LinearLayout {

	private Context mContext;
	private ImageView mImageView;
	RelativeLayout.LayoutParams mParam;
	RelativeLayout mContainer;
	private boolean isDownloadComplete = false;

	public StickoBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		// Built here but applied in onFinishInflate, once the image view exists.
		mParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				300);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		((Activity) mContext).getLayoutInflater().inflate(
				R.layout.stick_box_layout, this);
		// These lookups work only after stick_box_layout has been inflated above, which casts
		// mContext to Activity, so the view needs an Activity context.
		mContainer = (RelativeLayout) findViewById(R.id.stick_box_container);
		mImageView = (ImageView) findViewById(R.id.my_stick_image);
		mImageView.setLayoutParams(mParam);
	}

	public void setImageBitmap(String url) {
		// Each call before a successful download starts a new task. After one succeeds, later
		// calls are ignored, even for a different url.
		if (!isDownloadComplete) {
			new DownloadImageTask(mImageView).execute(url);
		}

	}

	class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView myImage;

		public DownloadImageTask(ImageView bmImage) {
			this.myImage = bmImage;
		}

		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			// Stays null if opening or decoding fails, and that null is returned.
			Bitmap mIcon11 = null;
			InputStream in = null;
			try {
				in = new URL(urldisplay).openStream();
				mIcon11 = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.e("Error", String.valueOf(e.getMessage()));
				e.printStackTrace();
			} finally {
				// in is still null when the URL failed to open, so there is nothing to close.
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignored) {
					}
				}
			}
			return mIcon11;
		}

		protected void onPostExecute(Bitmap mIcon) {

			// A failed download leaves the flag false, so the next setImageBitmap call tries
			// again.
			if (mIcon != null) {
				isDownloadComplete = true;
				myImage.setImageBitmap(mIcon);
			}

		}
	}

}
