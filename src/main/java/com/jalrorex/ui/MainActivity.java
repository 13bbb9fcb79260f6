/*
 * Lets the user edit a title shown in a TempAdapter view, build an emoji line, and then share a
 * picture of the screen. The title and the first emoji entry come from static fields of
 * SMSGridAdapter. Typing re-renders the title, grid taps append to mSMS, and the back button
 * removes the last entry; updateText then redraws the joined list. Share re-renders the title, and
 * a delayed handler message captures the main frame to a PNG in app storage and sends it through a
 * FileProvider share intent.
 */
package com.jalrorex.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.jalrorex.ui.custom.CustomView;
import com.jalrorex.ui.custom.SMSConstants;
import com.jalrorex.ui.custom.SMSGridAdapter;
import com.zalbeza.main.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends Activity implements TextWatcher{

	private EditText mEditText;
	private TempAdapter mTempView;
	private Handler mHandler;
	private GridView mListView;
	private RelativeLayout mainFrame;
	private static final int MENU_EDIT = 1000;
	private static final int MENU_SHARE = 1001;
	CustomView mCustomView;
	private EditText mSmileEditText;
	private TextView mSmileTxt;
	/**
	 * Emoji pieces in order; the line shown is their concatenation.
	 */
	ArrayList<String> mSMS = new ArrayList<String>();
    private TextView mBackBtn;
    private TextView mExitBtn;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);
        mTempView = (TempAdapter)findViewById(R.id.my_temp);
        mainFrame = (RelativeLayout)findViewById(R.id.activity_content);
        mEditText = (EditText)findViewById(R.id.message_txt);
        mEditText.addTextChangedListener(this);
        mSmileEditText = (EditText)findViewById(R.id.smile_txt);
        mSmileTxt = (TextView)findViewById(R.id.textview_smile);
        mSMS.add(SMSGridAdapter.selected);
        // Prefixing with "" turns a null static value into the text "null" instead of throwing.
        mTempView.init(""+SMSGridAdapter.selectedTittle);
        mSmileTxt.setText(""+SMSGridAdapter.selected);
        mEditText.setText(""+SMSGridAdapter.selectedTittle);
        mTempView.setSize(30);
        mTempView.setShadowRadius(2, 6, 6, Color.WHITE);
        mTempView.setColor(Color.RED);
        mBackBtn = (TextView)findViewById(R.id.back_btn);
        mExitBtn = (TextView)findViewById(R.id.exit_btn);
        mBackBtn.setVisibility(View.GONE);
        mExitBtn.setVisibility(View.GONE);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The guard keeps an empty list from throwing; once the first entry is removed
				// too, the line becomes empty.
				if(mSMS.size()>0){
					mSMS.remove(mSMS.size()-1);
				}
				updateText();
			}
		});
        mExitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListView.setVisibility(View.GONE);
				mBackBtn.setVisibility(View.GONE);
				mExitBtn.setVisibility(View.GONE);
			}
		});
        // Capture runs from a handler message, so the title set just before has time to be drawn.
        mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				viewToBitmap(mainFrame);
			}
        	
        };
        
        mListView = (GridView)findViewById(R.id.my_list);
        mListView.setVisibility(View.GONE);
        mCustomView = new CustomView(this);
        mListView.setAdapter(mCustomView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// position indexes the adapter's mainSMS list, so the tapped cell's entry is
					// converted and appended.
					mSMS.add(SMSConstants.emoji(mCustomView.mainSMS.get(position)));
					updateText();
			}
		});
    }
    
    /**
     * Joins the entries in order: ["A", "B"] shows "AB", and an empty list shows an empty line.
     */
    private void updateText(){
		String smile = "";
		for(int k=0;k<mSMS.size();k++){
			smile =smile+mSMS.get(k);
		}
		mSmileTxt.setText(smile);		
    }
    
    public void viewToBitmap(View v) {
		// Uses the view's current size; createBitmap throws IllegalArgumentException if the view
		// has not been laid out and its width or height is 0.
		Bitmap mBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mBitmap);
		v.draw(canvas);
		save(mBitmap);
	}

	private void save(Bitmap screenshot) {
		try {
			// Every share writes the same file, replacing the previous picture.
			File mFile = new File(getFilesDir(), "images/temp.png");
			mFile.getParentFile().mkdirs();

			if (!mFile.exists()) {
				mFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(mFile);
			try {
				// PNG is lossless, so the quality 100 is ignored; the finally block closes the
				// stream even if compression throws.
				screenshot.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					FileProvider.getUriForFile(this, "com.zalbeza.main.imagePicker.provider", mFile));
			// Lets the receiving app read the content URI without storage permission.
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(shareIntent);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_EDIT, Menu.NONE, "Edit")
				.setIcon(android.R.drawable.ic_menu_edit)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, MENU_SHARE, Menu.NONE, "Share")
				.setIcon(android.R.drawable.ic_menu_share)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_EDIT:
			mListView.setVisibility(View.VISIBLE);
			mBackBtn.setVisibility(View.VISIBLE);
			mExitBtn.setVisibility(View.VISIBLE);
			break;
		case MENU_SHARE:
				// Refreshes the title from the edit box first; the 100 ms delay before capture
				// lets it be drawn.
				mTempView.init("" + mEditText.getText());
				mHandler.sendEmptyMessageDelayed(0, 100);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every keystroke re-renders the title with the full current text.
		mTempView.init(""+s);
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
    
}
