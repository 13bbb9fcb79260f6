/*
 * Shows one tab of one app as a page: a list of categories that opens the sticker grid screen, and
 * a grid of stickers that turns the tapped item into a bitmap for the host activity. newInstance
 * packs the app index, tab index and app list into the arguments and keeps the activity in a
 * static field. onCreateView unpacks them, wires the category list and calls initStickers, which
 * picks a grid adapter from the tab's category id. The bitmap goes to SActivity.onStickerSelect
 * through that static field, so the latest newInstance call decides which activity receives it.
 */
package com.jalrorex.ui.custom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrorex.m.MGridAdapter;
import com.jalrorex.s.AppPageItem;
import com.jalrorex.s.SGridActivity;
import com.jalrorex.s.SGridAdapter1;
import com.jalrorex.s.SubTabItem;
import com.jalrorex.ui.SActivity;
import com.jalrorex.utils.Utils;
import com.zalbeza.main.R;

import java.util.ArrayList;
import java.util.Random;

public class StickoCoverFlowFragment extends Fragment {

	public static final String ARG_APP_INDEX = "app_index";
	public static final String ARG_TAB_INDEX = "tab_index";
	public static final String ARG_SMS_LIST = "sms_list";
	private Context mContext;
	private GridView mTopCatGrid;
	private GridView mStickerGridView;
	public ArrayList<AppPageItem> mAppArr = new ArrayList<AppPageItem>();
	private RelativeLayout mContainer;
	private Random mRandom;
	public static SActivity sActivity;
	private ImageView mAppInstallImage;
	private int mTabIndex;
	private int mAppIndex;

	   public static StickoCoverFlowFragment newInstance(int appIndex, int tabIndex, ArrayList<AppPageItem> smsList, SActivity sActivity2) {
	        sActivity = sActivity2;
		   StickoCoverFlowFragment fragment = new StickoCoverFlowFragment();
	        Bundle args = new Bundle();
	        args.putInt(ARG_APP_INDEX, appIndex);
	        args.putInt(ARG_TAB_INDEX, tabIndex);
	        // The list travels through putSerializable, so its AppPageItem entries must be
	        // serializable whenever the arguments are saved.
	        args.putSerializable(ARG_SMS_LIST, smsList);
	        fragment.setArguments(args);
	        return fragment;
	    }
	   
	   @Override
	   public View onCreateView(LayoutInflater inflater, ViewGroup container,
	           Bundle savedInstanceState) {
		   mContext = getActivity();		   
	       
		   View rootView = inflater.inflate(
	               R.layout.stickocoverflow_fragment, container, false);
	       Bundle args = getArguments();
	    	mTabIndex = args.getInt(ARG_TAB_INDEX);
	    	mAppIndex = args.getInt(ARG_APP_INDEX);
	    	mAppArr = (ArrayList<AppPageItem>) args.getSerializable(ARG_SMS_LIST);
			ListView listview = (ListView)rootView.findViewById(R.id.category_list);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
			        // Finishes the host activity first, so whichever screen starts next replaces
			        // it rather than stacking on top of it.
			        getActivity().finish();
					AppPageItem obj = mAppArr.get(position);
					String appPackageName = getActivity().getPackageName();
					// Replaces the package name just read with the installed package that matches
					// obj.mPackageId; that result is checked against null below.
					appPackageName = Utils.getInstance(getActivity()).getExternalAppInstalled(getActivity(), obj.mPackageId);
					// An installed external app opens its own SGridActivity by explicit component;
					// anything else falls through to the local SGridActivity.
					if (obj.isExternalApp && appPackageName != null) {
						Intent i = new Intent(Intent.ACTION_MAIN);
						i.setComponent(new ComponentName(appPackageName, "com.jalrorex.s.SGridActivity"));
						
						getActivity().overridePendingTransition(R.anim.page_slide_in_right, R.anim.page_slide_out_left);
                    	getActivity().startActivity(i);
                    	return;
					}
					
					Intent intent = new Intent(Utils.getInstance(getActivity()).getCurrentPackageName());
	                //We can pass only serializable data. POJO object use tab index to start.
	                intent.putExtra("page_index", position);
	                intent.setClass(getActivity(), SGridActivity.class);
	                getActivity().overridePendingTransition(R.anim.page_slide_in_right, R.anim.page_slide_out_left);
                	getActivity().startActivity(intent);
				}
			
			});
			
		      mStickerGridView = (GridView)rootView.findViewById(R.id.sticker_grid);
		      mTopCatGrid = (GridView)rootView.findViewById(R.id.category_grid);
		      mTopCatGrid.setVisibility(View.GONE);
		      mAppInstallImage = (ImageView)  rootView.findViewById(R.id.app_install_image);
           
	          mContainer = (RelativeLayout) rootView.findViewById(R.id.layout_container);
              // Indexes the full list with mAppIndex and uses mTabIndex as the category, so both
              // must be in range for the list given to newInstance.
              initStickers(mAppArr.get(mAppIndex), mTabIndex);
	      
          return rootView;
	   }
	   
	   /**
	    * Three cases are handled: meme_image gets MGridAdapter, native_emoji gets CustomView, and
	    * any other category id gets SGridAdapter1 over that tab's mSMS texts.
	    */
	   public void initStickers(final AppPageItem appItem, int categoryIndex) {
		  final  ArrayList<SubTabItem> mCategoryList = appItem.mTabs;
		  mStickerGridView.setNumColumns(3);

		      // The selected tab's category id is checked, so categoryIndex must be a valid index into mTabs.
		      if (mCategoryList.get(categoryIndex).mCategoryId.equals("meme_image")) {
		    	  mStickerGridView.setAdapter(new MGridAdapter(getActivity()));
		      } else if (mCategoryList.get(categoryIndex).mCategoryId.equals("native_emoji")) {
		    	  mStickerGridView.setNumColumns(3);
		    	  mStickerGridView.setAdapter(new CustomView(getActivity()));
		      } else {
		    	  mStickerGridView.setAdapter(new SGridAdapter1(getActivity(), mCategoryList.get(categoryIndex).mSMS));
		      }
      
	    	  mStickerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	  			@Override
	  			public void onItemClick(AdapterView<?> parent, View view,
	  					int position, long id) {
	  	    	  Bitmap bitmap = null;
	  	    	  // Native emoji cells are captured from their rendered text view, and the cached
	  	    	  // bitmap is copied so the result no longer depends on the view's drawing cache.
	  	    	  if (mCategoryList.get(categoryIndex).mCategoryId.equals("native_emoji")) {
	  	    		  TextView textView = (TextView)view.findViewById(R.id.my_textview);
	  	    		 textView.setDrawingCacheEnabled(true);
	  	    		 textView.buildDrawingCache();
	  	    		 bitmap = textView.getDrawingCache(); 
	  				 bitmap = bitmap.copy(bitmap.getConfig(), true);
	  	    	  }
	  	    	  else {
		    		  // position indexes the selected tab's mSMS list, so the grid's item count must
		    		  // match that list.
		    		  String text = mCategoryList.get(categoryIndex).mSMS.get(position);
		    		  // Other cells render the tab's text at the tapped position into a bitmap.
		    		  bitmap = TextAlign.getImage(mContext, text);
	    		}
	    	  
		    	  // Uses the static sActivity set by newInstance, not this fragment's own
		    	  // getActivity.
		    	  sActivity.onStickerSelect(bitmap);
	  			}
	  			
	  		});
	   }
	}
