/*
 * Shows a horizontal row of apps that can receive an image or GIF share, ordered by the mCount of
 * each LauchItem, which is built with the default shared preferences. After onFinishInflate finds
 * the RecyclerView, setShareListner asks the package manager for ACTION_SEND handlers of the right
 * MIME type, drops excluded packages, pins two name matches to the front, sorts by count and
 * installs a HorListAdapter. setLoadedGIF then hands a GIF drawable to that adapter, so it depends
 * on setShareListner having run first.
 */
package com.jalrorex.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.s.HorListAdapter;
import com.jalrorex.utils.IShare;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.zalbeza.main.R;
import com.testing.unittesting.LauchItem;

import java.util.ArrayList;
import java.util.List;

public class ShareView extends LinearLayout {
	/*
	 * 1. Set the share listener and share type from the activity.
	 * 2. GifDrawable needs to be set from the fragment.
	 */
	
	private  ArrayList<String> blackList = new ArrayList<String>();
	
    public final static int SHARE_TYPE_STICKO_GIF = 300;

	public final static int SHARE_TYPE_IMAGE = 100;	
	public final static int SHARE_TYPE_TENOR_GIF = 200;

	private int mShareType = SHARE_TYPE_IMAGE;
	
	private RecyclerView mHorLaunchList;

	private HorListAdapter horizontalAdapter;

	private Context mContext;
	
	private ArrayList<String> horizontalList;

	private IShare mShareListner;

	private GifDrawable mGifDrawable;

	public ShareView(Context context) {
		super(context);
		mContext = context;
	}
	
	public ShareView(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
	}
	

	/**
	 * Must run after onFinishInflate, because it uses mHorLaunchList. The exclusion list is
	 * cleared before it is refilled, so repeated calls do not pile up duplicate entries.
	 */
	public void setShareListner(IShare shareClass, int share_type) {
		mShareType = share_type;
		
		blackList.clear();
		blackList.add("com.android.bluetooth");
		blackList.add("com.android.nfc");
		blackList.add("com.google.android.apps.docs");
		blackList.add("com.google.android.apps.maps");
		blackList.add("com.google.android.apps.photos");
		blackList.add("com.google.android.keep");
		blackList.add("com.application.zomato");
		blackList.add("com.lenovo.anyshare.gps");
		blackList.add("com.myntra.android");
		blackList.add("com.rhmsoft.fm");
		mShareListner = shareClass;
		PackageManager packs = mContext.getPackageManager();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		if (mShareType == ShareView.SHARE_TYPE_TENOR_GIF ||
				mShareType == ShareView.SHARE_TYPE_STICKO_GIF) {
			intent.setType("image/gif");
		}
		else {//for image
			intent.setType("image/*");
		}
		
	    List<ResolveInfo> resInfoList=packs.queryIntentActivities(intent, 0);
	    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	    
	    ArrayList<LauchItem> launchlist = new ArrayList<LauchItem>();
	    
	    for(int i=0; i<resInfoList.size();i++) {
	        ResolveInfo resolveInfo = resInfoList.get(i);
	        LauchItem item = new LauchItem(resolveInfo, sharedPreferences, resolveInfo.activityInfo.packageName);
	        //Not displaying BL apps
	        if (blackList.contains(resolveInfo.activityInfo.packageName)) {
	        	continue;
	        }
	        
	        // Packages whose name contains either substring are inserted at index 0, so among them
	        // the last one found ends up first.
	        if (resolveInfo.activityInfo.packageName.indexOf("whatsapp")!= -1 ||
	        		resolveInfo.activityInfo.packageName.indexOf("facebook")!= -1)
	        {
	        	launchlist.add(0,item);
	        	continue;
	        }
	        launchlist.add(item);
	    }
	    // Runs after the front insertion, so an item with a higher mCount can still move ahead of
	    // the pinned ones.
	    sortList(launchlist, 0);
		horizontalAdapter = new HorListAdapter(launchlist, packs, mShareListner);
		
		LinearLayoutManager horizontalLayoutManagaer
	     = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		mHorLaunchList.setLayoutManager(horizontalLayoutManagaer);

		mHorLaunchList.setAdapter(horizontalAdapter);
	
	}

	/**
	 * Sorts in place by descending mCount. At each index it moves the first later item with a
	 * larger count into that index and rechecks the same index, and it moves on only when nothing
	 * later is larger. Counts 1, 3, 2 become 3, 1, 2 after the first move and then 3, 2, 1.
	 */
	private void sortList(ArrayList<LauchItem> launchList, int index) {
		for (int i=index+1; i<launchList.size(); i++) {
			LauchItem current = launchList.get(index);
			LauchItem next = launchList.get(i);
			
			if (current.mCount < next.mCount) {
				LauchItem item = launchList.remove(i);
				launchList.add(index, item);
				//one cycle complete. find actual postion of index from first
				sortList(launchList, index);
				return;
			}
		}
		//last element ? no need to swap.
		if (index >= launchList.size()-1) {
			return;
		}
		sortList(launchList, index+1);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}


	@Override
    protected void onFinishInflate () {
        super.onFinishInflate();
		// Have to use the context from Activity, since we want to inflate on that.
		LayoutInflater mInflater = ((Activity)mContext).getLayoutInflater();
    	// The cast above requires the view to be created with an Activity context; inflating with
    	// this view as root attaches the layout's children to it, so root is this view.
    	View root = mInflater.inflate(R.layout.share_view, this);

        mHorLaunchList = (RecyclerView) root.findViewById(R.id.hor_list);
        
      }

	/**
	 * horizontalAdapter is created only in setShareListner, so this must be called after it.
	 */
	public void setLoadedGIF(GifDrawable gifDrawable, int shareType) {
		mGifDrawable = gifDrawable;
		horizontalAdapter.setGifDrawable(gifDrawable, shareType);
	}

	public GifDrawable getGifDrawable() {
		return mGifDrawable;
	}
}
