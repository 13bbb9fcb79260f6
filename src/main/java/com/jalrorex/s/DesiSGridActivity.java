/*
 * Shows the m_grid layout and fills its mm_grid GridView with a DesiSGridAdapter bound to this
 * activity, which handles cell taps itself.
 */
package com.jalrorex.s;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.zalbeza.main.R;

public class DesiSGridActivity extends Activity {
	private GridView mGrid; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_grid);
		mGrid = (GridView) findViewById(R.id.mm_grid);
		mGrid.setAdapter(new DesiSGridAdapter(this));
	}
}
