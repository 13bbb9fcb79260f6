package com.testing.unittesting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.LruCache;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.zalbeza.main.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class MainMyActivity extends Activity implements
		AdapterView.OnItemClickListener {
	// The system property image.search.host replaces the search server's address (stubs/ has a local stand-in).
	private final String searchurl = System.getProperty("image.search.host", "https://ajax.googleapis.com") + "/ajax/services/search/activity_app_category?v=1.0&rsz=8";
	private GridView resultsGrid;

	private StickerAdapter resultsImageAdapter;
	private int count = 0;
	private ProgressBar mImageView;
	public static String mImageURL;
	
	public  LruCache<String, Bitmap> imageCache;

	/**
	 * Fetches one page of results from the search URL and adds each (its url and thumbnail tbUrl)
	 * to adapter on the UI thread while adapter is still the grid's. First replaces imageCache
	 * with a new cache sized at one eighth of the VM heap, in kilobytes. For example, a 64 MB heap
	 * gives 65536 KB, so the cache holds 8192 KB of bitmaps.
	 */
	protected void queryJson(String query, final StickerAdapter adapter) {
		
		  // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
		  final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

	        // Use 1/8th of the available memory for this memory cache.
	      final  int cacheSize = maxMemory / 8;

	        imageCache = new LruCache<String, Bitmap>(cacheSize) {

	            @Override
	            protected int sizeOf(String key, Bitmap bitmap) {
	                // The cache size will be measured in kilobytes rather than
	                // number of items.
	                return bitmap.getByteCount() / 1024;
	            }
	       };
		try {
			InputStream in = new URL(query).openStream();
			JSONArray results;
			try {
				results = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
						.getJSONObject("responseData").getJSONArray("results");
			} finally {
				in.close();
			}
			for (int i = 0; i < results.length(); i++) {
				final StickerDTO result = new StickerDTO();
				result.imageUrl = results.getJSONObject(i).getString("url");
				result.tblImageUrl = results.getJSONObject(i).getString("tbUrl");
				runOnUiThread(new Runnable() {
					public void run() {
						if (isAttached(adapter))
							adapter.addResult(result);
					}
				});
			}
		} catch (Exception e) {
			Log.e("MainMyActivity", "search failed: " + query, e);
		}
	}

	/**
	 * True only while adapter is still the grid's adapter, that is, no newer search has replaced
	 * it.
	 */
	protected boolean isAttached(StickerAdapter adapter) {
		return resultsGrid.getAdapter() == adapter;
	}

	protected void doJsonSearch(String textToSearch) {

		count = 0;

		// Six pages of eight results each, at start offsets 0, 8, 16, 24, 32 and 40, matching
		// rsz=8 in searchurl.
		for (int i = 0; i < 6; i++) {
			try {
				queryJson(searchurl + "&q="
						+ URLEncoder.encode(textToSearch, "UTF-8") + "&start="
						+ i * 8, resultsImageAdapter);
			} catch (UnsupportedEncodingException e) {

			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		this.setTitle("Google Image Search");
		resultsGrid = (GridView) findViewById(R.id.grid_view);

		resultsGrid.setOnItemClickListener(this);

		mImageView = (ProgressBar) findViewById(R.id.my_progress);
		mImageView.setVisibility(View.GONE);
	}

	public void searchButtonClick(View view) {

		EditText searchTerm = (EditText) findViewById(R.id.search_input);
		// A fresh adapter for each search keeps earlier results out of the grid and makes
		// isAttached false for older adapters.
		resultsImageAdapter = new StickerAdapter(this);
		resultsGrid.setAdapter(resultsImageAdapter);
		resultsGrid.invalidateViews();
		// The task shows the progress bar and calls doJsonSearch on a background thread.
		JsonTask task = new JsonTask(this, mImageView);
		task.execute(searchTerm.getText().toString());
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchTerm.getWindowToken(), 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		StickerDTO imageInfo = (StickerDTO) resultsImageAdapter
				.getItem(position);
		// The chosen URL goes back through this static field, not through the result intent.
		mImageURL = imageInfo.imageUrl;

		MainMyActivity.this.setResult(RESULT_OK);
		MainMyActivity.this.finish();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
