/*
 * Feeds a GridView from the drawable IDs returned by SMSConstants.getMList, one image per cell.
 * Tapping a cell starts MActivity with that cell's drawable ID in the "image_id" extra.
 */
package com.jalrorex.m;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalrorex.ui.MActivity;
import com.jalrorex.ui.custom.SMSConstants;
import com.zalbeza.main.R;

public class MGridAdapter extends BaseAdapter {
	Activity mContext;
	private Integer[] mSMSList;

	public MGridAdapter(Activity context) {
		mContext = context;
		mSMSList=SMSConstants.getMList();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=convertView;
		// Reuses the recycled cell when the grid offers one and inflates only otherwise; the
		// image, id and listener below are reset on every call, so a reused cell never keeps its
		// old position.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.duggu_m_item, null);
		}
		int id =mSMSList[position];
		
		
		ImageView imageView = (ImageView) view.findViewById(R.id.m_image);
		imageView.setImageResource(id);
		// Stores the position in the view's id so the shared click handler can map v.getId() back
		// to the array index; e.g. the cell at position 3 launches MActivity with mSMSList[3].
		view.setId(position);
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				intent.setClass(mContext, MActivity.class);
				intent.putExtra("image_id", mSMSList[v.getId()]);
				
				mContext.startActivity(intent);
			}
		});
		return view;
	
		
	}

	@Override
	public int getCount() {
		return mSMSList.length;
	}

	@Override
	public Integer getItem(int position) {
		return mSMSList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public static String selected;
	public static String selectedTittle;

}
