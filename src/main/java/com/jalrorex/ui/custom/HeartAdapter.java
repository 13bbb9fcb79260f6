/*
 * A BaseAdapter that shows one ImageView per entry of the static hearts array, setting each to the
 * drawable resource id at that position. The count is the array's length, so the empty default
 * yields no cells.
 */
package com.jalrorex.ui.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalbeza.main.R;

public class HeartAdapter extends BaseAdapter {

    /**
     * Static, so shared by every instance; after a new array is assigned, the list needs
     * notifyDataSetChanged to pick up its length.
     */
    public static Integer[] hearts = {};

    Context mContext = null;
    public HeartAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.heart_item, null);
        }
        ImageView mHeartImage = (ImageView) v
                .findViewById(R.id.heart_imageview);
        mHeartImage.setImageResource(hearts[position]);


        v.setId(position);
        return v;
    }

    @Override
    public int getCount() {
        return hearts.length;
    }

    @Override
    public Integer getItem(int position) {
        return hearts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
