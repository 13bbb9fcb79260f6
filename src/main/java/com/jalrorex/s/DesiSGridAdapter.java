/*
 * Grid adapter over sixty fixed entries: position 0 shows a text label and opens CropActivity, and
 * every other position shows an image loaded in the background by BitmapWorkerTask and opens
 * DesiSActivity. Loaded bitmaps go into a position-keyed map shared by the UI thread and the
 * worker threads, and each get and put on it is synchronized. The chosen bitmap and title reach
 * the next screen through public static fields set just before startActivity.
 */
package com.jalrorex.s;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrorex.ui.CropActivity;
import com.jalrorex.ui.DesiSActivity;
import com.jalrorex.ui.custom.TextAlign;
import com.zalbeza.main.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DesiSGridAdapter extends BaseAdapter {
	private ArrayList<DesiItem> mSMSList;
	Activity mContext;
	public static String selected ;
	public static String selectedTittle;
	private HashMap<Integer, Bitmap> mChache = new HashMap<Integer, Bitmap>();
	public static Bitmap selecetdBmp;
	
	public DesiSGridAdapter(Activity context) {
		mContext = context;
		mSMSList = new ArrayList<DesiItem>();
		mSMSList.add(new DesiItem("dv0","Party to banti hai"));
		mSMSList.add(new DesiItem("dv1","Party to banti hai"));
		mSMSList.add(new DesiItem("dv2","Ki Haal Chaal ji?"));
		mSMSList.add(new DesiItem("dv3","Yoh hui na baat"));
		mSMSList.add(new DesiItem("dv4","Oh balle balle.."));
		mSMSList.add(new DesiItem("dv5","Yo Yo Honey singh"));
		mSMSList.add(new DesiItem("dv6","Pagla gaye ho ka"));
		mSMSList.add(new DesiItem("dv7","Bawda hogo ke?"));
		mSMSList.add(new DesiItem("dv8","Je baat..."));
		mSMSList.add(new DesiItem("dv9", "Mast hai Re.."));
		mSMSList.add(new DesiItem("dv10", "Gajab..."));
		mSMSList.add(new DesiItem("dv11", "Yoh theek se"));
		mSMSList.add(new DesiItem("dv12", "Bahut Bhadhiya..."));
		mSMSList.add(new DesiItem("dv13", "Bahut acche..."));
		mSMSList.add(new DesiItem("dv14", "Meri tarah se.."));
		mSMSList.add(new DesiItem("dv15", "Yo Baby.."));
		mSMSList.add(new DesiItem("dv16", "Yo theek se.."));
		mSMSList.add(new DesiItem("dv17", "TAP TO EDIT TEXT"));
		mSMSList.add(new DesiItem("dv18", "Yo ke ho gya.."));
		mSMSList.add(new DesiItem("dv19", "Mujhe akela chhod do.."));
		mSMSList.add(new DesiItem("dv20", "Oye chup kar tu.."));
		mSMSList.add(new DesiItem("dv21", "Tu to rehne hi de"));
		mSMSList.add(new DesiItem("dv22", "O teri yo ke kar diya"));
		mSMSList.add(new DesiItem("dv23", "TAP TO EDIT TEXT"));
		mSMSList.add(new DesiItem("dv24", "TAP TO EDIT TEXT"));

		mSMSList.add(new DesiItem("dv25", "Ki Horiya se.."));

		// Adds dv26 to dv59, so the list holds 60 entries in total, one for each position 0 to 59.
		for(int i = 26; i < 60; i++) {
			mSMSList.add(new DesiItem("dv" + i, "TAP TO EDIT TEXT"));
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) this.mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.duggu_s_item, null);
		}

		DesiItem item = mSMSList.get(position);
		ImageView mImage = (ImageView) view.findViewById(R.id.m_image);
		TextView mText = (TextView)view.findViewById(R.id.m_text);
		// Visibility is reset on every bind because a recycled row still carries the state of the
		// position it showed before.
		mText.setVisibility(View.GONE);
		mImage.setVisibility(View.VISIBLE);
		// The tag lets a finished BitmapWorkerTask check that this ImageView still shows the
		// position it loaded for.
		mImage.setTag(position);
		if(position == 0) {
			mText.setVisibility(View.VISIBLE);
			mImage.setVisibility(View.INVISIBLE);
		}else {
			Bitmap bmp;
			synchronized (mChache) {
				bmp = mChache.get(position);
			}
			if(bmp == null) {
				// Clears a recycled row's old bitmap until the load completes; the key passed is
				// the position as a string, so position 7 loads "7".
				mImage.setImageBitmap(null);
				new BitmapWorkerTask(mImage, "" + position).execute("");
			}else {
				mImage.setImageBitmap(bmp);
			}
		}
		// The id carries the position into the click handler below, which reads it to choose both
		// the target screen and the entry.
		view.setId(position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent  = new Intent();

				if(v.getId() == 0) {
					intent.setClass(mContext, CropActivity.class);
				}else {
					intent.setClass(mContext, DesiSActivity.class);
					// The bitmap is loaded again here on the UI thread, so the next screen gets it
					// even if the background load has not finished.
					DesiSGridAdapter.selecetdBmp = TextAlign.getImage(mContext, "" + v.getId());
					selectedTittle = mSMSList.get(v.getId()).mTitle;
				}
				mContext.startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public int getCount() {
		return mSMSList.size();
	}

	@Override
	public DesiItem getItem(int position) {
		return mSMSList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
		ImageView imageView;
		String name;
		int index;
		public BitmapWorkerTask(ImageView imageView, String name) {
			this.imageView = imageView;
			this.name = name;
			index = Integer.parseInt(name);
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bmp = TextAlign.getImage(mContext, "" + name);
			// A null result is not cached, so the next bind of that position starts another load.
			if(bmp != null) {
				synchronized (mChache) {
					mChache.put(index, bmp);
				}
			}
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Skips rows rebound meanwhile: if a row started loading position 5 and now shows 12,
			// the bitmap stays cached but is not displayed.
			if (bitmap != null && Integer.valueOf(index).equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
