/*
 * Fills a grid whose cells each show a bitmap rendered from the list string at that position, with
 * the text view hidden. getView recycles cell views, tags each ImageView with its position, and
 * either shows a cached bitmap or starts a BitmapWorkerTask. The task renders off the UI thread,
 * stores non-null results in the shared position-keyed map, and sets the bitmap only if the view
 * still carries its position.
 */
package com.jalrorex.s;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrorex.ui.custom.TextAlign;
import com.zalbeza.main.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid adapter that shows an image rendered for each string in the list,
 * caching the rendered bitmaps by position.
 */
public class CustomSGridAdapter extends BaseAdapter {
	Context mContext;
	private ArrayList<String> mSMSList;
	public static String selected;
	public static String selectedTittle;
	public static Bitmap selecetdBmp;
/**
 * UI-thread reads and worker-thread writes share this map, so every access locks on it.
 */
private HashMap<Integer, Bitmap> mChache=new HashMap<Integer, Bitmap>();
	public CustomSGridAdapter(Context mContext, ArrayList<String> mSMSList) {
		super();
		this.mContext = mContext;
		this.mSMSList = mSMSList;

	}

	@Override
	public View getView(int i, View convertView, ViewGroup group) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.custom_s_item, null);
		}
		String text = mSMSList.get(i);
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.m_image);
		TextView textView = (TextView) convertView.findViewById(R.id.m_text);
		
			
		

		textView.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		

		// Records which position this possibly recycled view now shows, for the check in
		// onPostExecute.
		imageView.setTag(Integer.valueOf(i));
		Bitmap cached;
		synchronized (mChache) {
			cached = mChache.get(i);
		}
		if (cached==null) {
			// Clears the previous position's bitmap from a recycled view while the new one
			// renders.
			imageView.setImageBitmap(null);
			
			
			 BitmapWorkerTask task = new BitmapWorkerTask(imageView,text,i);
		      task.execute("");
		      
		      
		       
		}else{
			imageView.setImageBitmap(cached);
		}
			
			
		
			
		
		

		return convertView;
	}
	





	@Override
	public int getCount() {

		
			return mSMSList.size();
		
	}

	@Override
	public String getItem(int i) {

		return mSMSList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id.
		return i;
	}
	
	
	public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
	      ImageView imageView;
	      String name;int index;

	      @Override
		protected Bitmap doInBackground(String... params) {
	    	Bitmap image= TextAlign.getImage(mContext, ""+name);
	    	// Failed renders are not cached, so the next bind of that position starts a new task.
	    	if (image!=null) {
				synchronized (mChache) {
					mChache.put(index, image);
				}
			}
	    	
			return image;
	      }

	      
	      // Constructor to keep reference to the ImageView
	      public BitmapWorkerTask(ImageView conSelectedConstainer, String text2,int index) {
	        imageView = conSelectedConstainer;
	      	this.name=text2;this.index=index;
	      }

	      // Called once the background activity has completed
	      @Override
	      protected void onPostExecute(Bitmap result) {
	        if ( result != null) {
	          // If the view was reused meanwhile, for example a task for position 3 finishing
	          // after the view was rebound to position 10, the tag no longer matches and the
	          // result is left unset.
	          if ( result != null && Integer.valueOf(index).equals(imageView.getTag()) ) {

	              // Set the ImageView to the loaded bitmap
	              imageView.setImageBitmap(result);
	            }
	        }
	      }
	    }

}
