/*
 * Shows the sticker grid layout and fills its GridView with an SMSGridAdapter bound to this
 * activity.
 */
package com.jalrorex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.jalrorex.ui.custom.SMSGridAdapter;
import com.zalbeza.main.R;

public class GridActivity extends Activity{

	private GridView mGrid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sticker_grid);
		mGrid = (GridView) findViewById(R.id.sticker_grid);
		mGrid.setAdapter(new SMSGridAdapter(this));
		
	}
}
