/*
 * A TextView subclass that only keeps its context; its two constructors let it be built from
 * layout XML or from code.
 */
package com.jalrorex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyAdapter extends TextView {

	private Context mContext;
	public MyAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public MyAdapter(Context context) {
		super(context);
		mContext = context;
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		
	}
}
