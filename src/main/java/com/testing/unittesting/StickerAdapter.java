/*
 * Supplies grid cells for search results held in a map keyed by position. addResult stores each
 * result at the next free index, and getView loads that result's thumbnail URL with Glide into a
 * center-cropped ImageView 300 pixels high.
 */
package com.testing.unittesting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.HashMap;

public class StickerAdapter extends BaseAdapter {
	private Context context;
	private int resultCount = 0;
	private HashMap<Integer, StickerDTO> results = new HashMap<Integer, StickerDTO>();

	public StickerAdapter(Context localContext) {
		context = localContext;
	}

	public int getCount() {
		// The grid shows at most 50 cells, even when more results have been added.
		return Math.min(resultCount, 50);
	}

	public Object getItem(int position) {
		return results.get(position);

	}

	public long getItemId(int position) {
		return 0;
	}

	public void addResult(StickerDTO result) {
		// Keys run from 0 with no gaps, so the new key is the current size. For example, with 3
		// results the new one goes under key 3, the scan below stops at 4, and resultCount becomes
		// 4.
		int pos = results.size();
		results.put(pos, result);
		pos = resultCount;
		while (results.get(pos) != null) {
			pos++;
		}
		// The grid is notified only when the visible count actually grows.
		if (pos != resultCount) {
			resultCount = pos;
			this.notifyDataSetChanged();
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView picView;
		if (convertView == null) {
			picView = new ImageView(context);
			picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			picView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 300));
		} else {
			picView = (ImageView) convertView;
			// Clears the recycled view's previous picture before Glide loads the new one.
			picView.setImageResource(android.R.color.transparent);
		}
		// Positions below getCount always have an entry, because keys are filled in order.
		StickerDTO result = results.get(position);
		String url = result.tblImageUrl;
		Glide.with(context).load(url).into(picView);
		return picView;
	}
}
