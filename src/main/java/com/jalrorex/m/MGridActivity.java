/*
 * Screen that shows a grid of images; layout m_grid supplies the GridView, and MGridAdapter fills
 * it and handles taps.
 */
package com.jalrorex.m;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.zalbeza.main.R;

public class MGridActivity extends Activity {
	private GridView mGrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_grid);
		mGrid = (GridView) findViewById(R.id.mm_grid);
		mGrid.setAdapter(new MGridAdapter(this));
		
	}
	

}
