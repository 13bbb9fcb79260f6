package com.jalrorex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.zalbeza.main.R;

/**
 * Shows the image tapped in MGridActivity: the drawable resource id comes in the extra
 * "image_id".
 */
public class MActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m);
		ImageView imageView = (ImageView) findViewById(R.id.m_image);
		int imageId = getIntent().getIntExtra("image_id", 0);
		if (imageId != 0) {
			imageView.setImageResource(imageId);
		}
	}
}
