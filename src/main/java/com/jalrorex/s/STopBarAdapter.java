/*
 * Drives a category bar GridView and the sticker GridView beneath it: the constructor installs the
 * adapter for the initially selected tab and wires both click listeners. Tapping a category swaps
 * the sticker grid's adapter by category id and redraws the bar so the highlight follows
 * clickedIndex, which both listeners and getView share. Tapping a sticker renders it to a Bitmap,
 * either from the emoji TextView's drawing cache or through TextAlign.getImage. The bitmap is
 * handed back in get_sticker mode, or otherwise sent to SActivity as a Base64 PNG.
 */
package com.jalrorex.s;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrorex.m.MGridAdapter;
import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.custom.CustomView;
import com.jalrorex.ui.custom.SMSConstants;
import com.jalrorex.ui.custom.TextAlign;
import com.jalrorex.utils.Utils;
import com.zalbeza.main.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class STopBarAdapter extends BaseAdapter {
	private ArrayList<SubTabItem>mCategoryList;
	
	/**
	 * Holds the sticker chosen in get_sticker mode; being static, it outlives the activity that
	 * finishes right after setting it.
	 */
	public static Bitmap selecetdBmp;
	public static String selected;
	public static String selectedTittle;
	private ImageView appInstallImage;
	private SGridAdapter1 mSGridAdapter;
	public GridView mTopBarCategoryGrid;
	public GridView mStickerGridView;
	/**
	 * Index of the selected tab; both click handlers use it to pick the sticker source, and
	 * getView uses it to pick the highlighted cell.
	 */
	private int clickedIndex=0;
	private AppPageItem mPageItem;
	Activity mContext;
	/**
	 * Values passed to SMSConstants.emoji for the native_emoji tab, indexed by tab position, so
	 * only positions 0 to 3 have one.
	 */
	private Integer[] emojiIcons = { (int)0x1F60E,(int)0x1F48F,(int)0x1F450 ,(int)0x1F37B };
	
	
	public STopBarAdapter(GridView category, GridView stickerList,Activity context,AppPageItem item, int index) {
		mTopBarCategoryGrid = category;
		mStickerGridView = stickerList;
		mPageItem = item;
		mCategoryList = mPageItem.mTabs;
    	clickedIndex = index;
		 mContext = context;
		 mStickerGridView.setNumColumns(3);
		 
		 
		 
		 // The initially selected tab picks the adapter. meme_image gets MGridAdapter, native_emoji
		 // the emoji grid, and other tabs the texts of their category.
		 mSGridAdapter = new SGridAdapter1(mContext, mCategoryList.get(clickedIndex).mSMS);
		 if(mCategoryList.get(clickedIndex).mCategoryId.equals("meme_image")){
			 mStickerGridView.setAdapter(new MGridAdapter( mContext ));
		 }else if(mCategoryList.get(clickedIndex).mCategoryId.equals("native_emoji")){
			 mStickerGridView.setNumColumns(3);
			 mStickerGridView.setAdapter(new CustomView(mContext));
		 }else{
			 mStickerGridView.setAdapter(mSGridAdapter);
		 }
		
		 
		 
		mStickerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					Bitmap bmp = null;
					// The emoji grid's cells hold a TextView, so the rendered text itself becomes
					// the bitmap, copied off the view's drawing cache; other tabs render the
					// message at this position of the current tab.
					if(mCategoryList.get(clickedIndex).mCategoryId.equals("native_emoji")){
						TextView txtView = (TextView)v.findViewById(R.id.my_textview);
						txtView.setDrawingCacheEnabled(true);
						txtView.buildDrawingCache();
						bmp = txtView.getDrawingCache();
						bmp = bmp.copy(bmp.getConfig(), true);
					}else{
						 bmp = TextAlign.getImage(mContext, mCategoryList.get(clickedIndex).mSMS.get(position));
					}
				
				// A null package name skips the get_sticker check and goes on to open SActivity.
				String pkgName = Utils.getInstance(mContext).getCurrentPackageName();
				if(pkgName!=null){
					// In "get_sticker" mode the sticker is kept in selecetdBmp, and the activity
					// returns RESULT_OK and closes instead of opening SActivity.
					if(pkgName.equals("get_sticker")){
						selecetdBmp = bmp;
						mContext.setResult(mContext.RESULT_OK);
						mContext.finish();
						return;
					}
				}
				
						Intent intent = new Intent("");
	                    
	                    // The bitmap travels as Base64 text of its PNG bytes in the bitmap extra;
	                    // Base64 writes 3 bytes as 4 characters, so 30 KB of PNG becomes about 40
	                    // KB of text, plus DEFAULT's line breaks.
	                    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	                    bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
	                    
	                    byte[] b = baos.toByteArray();
	                    
	                   
	                    String encoded = Base64.encodeToString(b, Base64.DEFAULT);
	                    intent.putExtra("bitmap",encoded);
	                    intent.setClass(mContext, SActivity.class);
	                    
	                    mContext.startActivity(intent);
			}
		});

		mTopBarCategoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				 // Tapping the tab that is already selected does nothing; a different tab swaps
				 // the sticker grid's adapter.
				 if(position!=clickedIndex){
					 clickedIndex  =position;  
					 SubTabItem pitem = mCategoryList.get(clickedIndex);
					 if(pitem.mCategoryId.equals("meme_image")){
						 mStickerGridView.setAdapter(new MGridAdapter( mContext ));
					 }else if(pitem.mCategoryId.equals("native_emoji")){
						 mStickerGridView.setAdapter(new CustomView(mContext));
					 }else{
						 // Text tabs share the single SGridAdapter1, whose list is refreshed
						 // before it is set back on the grid.
						 mSGridAdapter.updateData(mCategoryList.get(clickedIndex).mSMS);
						 mStickerGridView.setAdapter(mSGridAdapter);
					 }
					
					 // Redrawing the bar lets getView move the red highlight to the newly selected
					 // cell.
					 notifyDataSetChanged();
				 }	
			}
		});
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 if (convertView == null) {
             LayoutInflater inflater = (LayoutInflater) mContext
                             .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             convertView = inflater.inflate(R.layout.sticker_cat_top_bar_item, null);
         }
		 
		 // Reset to transparent first because convertView may be a recycled cell that was
		 // highlighted before.
		 convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
         	
		 if(clickedIndex==position){
       		 convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.holo_red_light));
       	 	}
		 
	     SubTabItem mtab = getItem(position);
	     
	     ImageView icon = (ImageView)convertView.findViewById(R.id.cat_icon);
	    TextView txtView = (TextView)convertView.findViewById(R.id.my_textview);
	    RelativeLayout r = (RelativeLayout)convertView.findViewById(R.id.highlight);
	    	// Non-emoji tabs show their icon resource and hide the text; the native_emoji tab
	    	// hides the icon and shows the emojiIcons entry at the same position.
	    	if(!mtab.mCategoryId.equals("native_emoji")){
		    	icon.setImageResource(mtab.resId);
		    	txtView.setVisibility(View.GONE);	
		    }else{
		    	icon.setVisibility(View.GONE);
		    	txtView.setText(SMSConstants.emoji(emojiIcons[position]));   	
		    }
       	 // Each of the first four positions gets its own colour on the highlight strip; later
       	 // positions keep whatever colour the view already had.
       	 switch(position){
       	 case 0:{
       		 r.setBackgroundColor(mContext.getResources().getColor(android.R.color.holo_green_light));
       		 break;
       	 }
       	 case 1:{
       		 r.setBackgroundColor(mContext.getResources().getColor(android.R.color.holo_purple));
       		 break;
       	 }
       	 case 2:{
       		 r.setBackgroundColor(mContext.getResources().getColor(android.R.color.holo_orange_light));
       		 break;
       	 }
       	 case 3:{
       		 r.setBackgroundColor(mContext.getResources().getColor(android.R.color.holo_blue_light));
       		 break;
       	 }
       		 
       		 default:{
       			
       		 }
       	 }
       	
       	 convertView.setId(position);
       	 
       	 
		return convertView;
	}

	@Override
	public SubTabItem  getItem(int position) {
		return mCategoryList.get(position);
	}
	
	/**
	 * The bar reports a single item, so getView is only asked for position 0.
	 */
	@Override
	public int getCount() {
		return 1;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
}
