/*
 * Runs the activity's doJsonSearch for the first string argument off the UI thread, with the
 * progress bar shown from construction until the work finishes.
 */
package com.testing.unittesting;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

class JsonTask extends AsyncTask<String, Void, Void> {

	private MainMyActivity context;
	private ProgressBar mImageView;

	public JsonTask(MainMyActivity ctx, ProgressBar mImageView) {
		context = ctx;
		this.mImageView = mImageView;
		// The bar is shown here, so it appears before execute is called.
		mImageView.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(String... params) {
		context.doJsonSearch(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs on the UI thread after doInBackground returns, hiding the bar again.
		mImageView.setVisibility(View.GONE);
	}

	protected void onProgressUpdate(Integer... values) {

	}

}
