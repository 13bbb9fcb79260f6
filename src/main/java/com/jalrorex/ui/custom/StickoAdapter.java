/*
 * Backs an adapter view with one image cell per entry in mImageList, where each entry is a
 * drawable resource id; the count, the items and the ids all come from that array and the
 * position.
 */
package com.jalrorex.ui.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalbeza.main.R;

public class StickoAdapter extends BaseAdapter {
    Context mContext;
    private int[] mImageList = new int[0];
    public StickoAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Inflates sticko_sms_item only when no recycled view is offered; a recycled view is
    	// reused and just gets a new image.
    	if (convertView == null) {
			LayoutInflater inf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);      
			convertView = (View) inf.inflate(R.layout.sticko_sms_item, null);
		}

		ImageView view = (ImageView) convertView.findViewById(R.id.my_imageview);
		view.setImageResource(mImageList[position]);
		// The id is set to the position on every bind, so a reused view always carries its current
		// position.
		convertView.setId(position);
		
		return convertView;
    }

    @Override
    public int getCount() {
        return mImageList.length;
    }

    @Override
    public Integer getItem(int position) {
        return mImageList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
