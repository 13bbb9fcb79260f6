/*
 * Grid of text-rendered cells backed by TextGridAdapter: setText, or the done button with a
 * non-empty entry, installs a new adapter built from that text. Tapping a cell snapshots the cell
 * view into a bitmap, hides this whole layout and hands the bitmap to the listener's addText.
 * Child views are looked up on attach, so setText needs the view attached first, and setListner
 * must be called before any cell is tapped.
 */
package com.jalrorex.s;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.jalrorex.text.TextGridAdapter;
import com.zalbeza.main.R;

public class CustomViewTextGrid extends LinearLayout {
	private GridView mGrid;
	private String text = "";
	private boolean isSecondLevelRequired = false;
	public int mActivityFlag;
	public static int CUSTOM = 1001;
	public static int NONCUSTOM = 1002;
	private EditText mStickerEntry;
	private Button mStickerOk;
	private CustomViewSActivity mcCustomViewSActivity;
	private TextGridAdapter mTextGridAdapter;
	private Context mContext;
	public CustomViewTextGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext  = context;
	}

	public CustomViewTextGrid(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mGrid = (GridView)findViewById(R.id.mm_grid);
		// Records whether no text had been set by attach time; the done button clears the flag
		// again when it applies an entry.
		isSecondLevelRequired = (text.equals(""));
		mStickerEntry = (EditText) findViewById(R.id.entry_text);
		mStickerOk = (Button) findViewById(R.id.done_btn);
		mStickerOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Concatenating with "" turns the Editable into a String; an empty entry leaves
				// the current adapter in place.
				if(!("" + mStickerEntry.getText()).equals("")) {
					isSecondLevelRequired = false;
					mTextGridAdapter = new TextGridAdapter(mContext, "" + mStickerEntry.getText(), false);
					mGrid.setAdapter(mTextGridAdapter);
				}
			}
		});


		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				itemView.setDrawingCacheEnabled(true);
				itemView.buildDrawingCache();
				Bitmap bm = itemView.getDrawingCache();
				setVisibility(View.GONE);
				// A copy is handed on because the drawing-cache bitmap belongs to the view and is
				// reused when its cache is rebuilt.
				mcCustomViewSActivity.addText(bm.copy(bm.getConfig(), true));
			}
		});
	}

	public void setText(String text) {
		this.text = text;
		// mGrid is only assigned in onAttachedToWindow, so calling this before attach fails; an
		// empty text passes true as the adapter's third argument.
		mTextGridAdapter = new TextGridAdapter(mContext, this.text, this.text.equals(""));
		mGrid.setAdapter(mTextGridAdapter);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	
	/**
	 * @param mcCustomViewSActivity the mcCustomViewSActivity to set
	 */
	public void setListner(CustomViewSActivity mcCustomViewSActivity) {
		this.mcCustomViewSActivity = mcCustomViewSActivity;
	}
}
