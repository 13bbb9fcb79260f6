/*
 * Shows styled choices for the text passed as the launching intent's action and returns the pick
 * through static fields. onCreate builds a TextGridAdapter, in plain mode when the text is empty.
 * The intent must carry an action, since a null one makes text.equals throw. On a click, the cell
 * image and its style data are stored in mTextSticker and mTextStickerDType and the activity
 * finishes with RESULT_OK. The caller reads those fields after the result.
 */
package com.jalrorex.text;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalrorex.ui.CustomDType;
import com.zalbeza.main.R;

public class TextGridActivity extends Activity{
	private ListView mGrid;
	public static int CUSTOM     = 1001;
	public static int NONCUSTOM  = 1002;
	public static Bitmap mTextSticker = null;
	/**
	 * One shared object, overwritten on each pick with the text, style data and font path.
	 */
	public static CustomDType mTextStickerDType = new CustomDType(1, "");
	
	private SharedPreferences prefs;
	public  static final String KEY_DIFF_FONTS = "font_support";
	
	private String text = ""; 
	private TextGridAdapter mTextGridAdapter;
	private LinearLayout mFontLayout;
	public int mActivityFlag;
	/**
	 * Selects the click behaviour: false returns the pick, true rebuilds the grid from the clicked
	 * phrase.
	 */
	private boolean isSecondLevelRequired = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent().getAction();
		setContentView(R.layout.text_grid);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Boolean diff = prefs.getBoolean(KEY_DIFF_FONTS, false);
		
		mGrid 		= (ListView) findViewById(R.id.mm_grid);
		text = getIntent().getAction();
		mActivityFlag = getIntent().getFlags();
		isSecondLevelRequired = false;
		mTextGridAdapter = new TextGridAdapter(this, text, text.equals(""));
		mGrid.setAdapter(mTextGridAdapter);			
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, 	View v, int position, long id) {
	        if(isSecondLevelRequired == false) {
	        	// getDrawingCache returns a bitmap owned by the view, which is rebuilt or freed as
	        	// the view changes. The mutable copy keeps the image valid after finish.
	        	v.setDrawingCacheEnabled(true);
	        	v.buildDrawingCache();
	        	Bitmap bmp = v.getDrawingCache();
	        	
	        	mTextSticker = bmp.copy(bmp.getConfig(), true);
	        	// Requires the adapter to tag each cell with a TextViewHolder; any other tag makes
	        	// this cast throw.
	        	TextViewHolder vh = (TextViewHolder)v.getTag();
	        	vh.mCustomText.text = text;
	        	
	        	mTextStickerDType.setTextData(vh.mCustomText);
	        	mTextStickerDType.filePath = "new_fonts/nosifer.ttf";
	        	mTextStickerDType.text = text;
	        	setResult(RESULT_OK);
				finish();
	        } else {
	        	isSecondLevelRequired = false;
	        	// Reloads the grid with the clicked phrase as text and plain mode off.
	        	mTextGridAdapter = new TextGridAdapter(TextGridActivity.this, ""+mTextGridAdapter.getStickerText(position), false);
	        	mGrid.setAdapter(mTextGridAdapter);	
	        }
	        }
		});
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
}
