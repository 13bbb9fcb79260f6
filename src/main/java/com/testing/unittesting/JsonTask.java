package com.testing.unittesting;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

class JsonTask extends AsyncTask<String, Void, Void> {

	private MainMyActivity context;

	/**
	 * Shows the progress bar as soon as the task is built, before execute runs.
	 */
	public JsonTask(MainMyActivity ctx, ProgressBar mImageView) {
		context = ctx;
		mImageView.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(String... params) {
		// Runs the search off the UI thread. Only the first string is read, so execute needs at
		// least one argument.
		context.doJsonSearch(params[0]);
		return null;
	}

	protected void onPostExecute(Long result) {

	}

	protected void onProgressUpdate(Integer... values) {

	}

}
