/*
 * Backs an AdapterView grid that renders each string of a list to a bitmap off the main thread and
 * caches the bitmap by position. getView reuses or inflates a cell, then either shows the cached
 * bitmap or starts a BitmapWorkerTask and stores it as the ImageView's tag. The task draws into
 * the view only if the tag still points to it. It caches its result only if the adapter's list has
 * not been replaced in the meantime.
 */
package com.jalrorex.s;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalrorex.ui.custom.TextAlign;
import com.jalrorex.utils.Utils;
import com.zalbeza.main.R;

import java.util.ArrayList;

public class SGridAdapter1 extends BaseAdapter {

    public static String selected;
    public static String selectedTittle;
    public static String filepath;
    public static Bitmap selecetdBmp;

    Context mContext;
    private LruCache<Integer, Bitmap> mChache;


    public void updateData(ArrayList<String> list) {
        mSMSList = list;
        notifyDataSetChanged();
        // Keys are positions, so without this eviction entries from the old list would appear
        // under the new list's strings.
        mChache.evictAll();

    }


    public SGridAdapter1(Context c, ArrayList<String> list) {
        mContext = c;
        mSMSList = list;

        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;
        // Example: a 256 MB heap gives maxMemory 262144 KB and cacheSize 32768 KB; a 200x200
        // ARGB_8888 bitmap is 160000 bytes, which sizeOf counts as 156, so about 210 such bitmaps
        // fit before the least recently used are evicted.
        mChache = new LruCache<Integer, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(Integer key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };


    }

    private ArrayList<String> mSMSList;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null)
            convertView = inflater.inflate(R.layout.duggu_s_item, null);

        final String holder = mSMSList.get(position);

        ImageView iv = (ImageView) convertView.findViewById(R.id.m_image);
        iv.setVisibility(View.VISIBLE);


        if (mChache.get(position) == null) {
            BitmapWorkerTask task = new BitmapWorkerTask(iv, holder, position);
            // The tag marks which task owns this ImageView; overwriting it on a recycled view
            // stops the task started for its previous row from drawing here.
            iv.setTag(task);
            task.execute("");
        } else {
            // Clearing the tag keeps any pending task for this view from replacing the cached
            // bitmap.
            iv.setTag(null);
            iv.setImageBitmap(mChache.get(position));
        }


        return convertView;
    }


    @Override
    public int getCount() {
        return mSMSList.size();
    }


    @Override
    public String getItem(int position) {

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
        ArrayList<String> list = mSMSList;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blanks the view so a recycled cell does not show the previous row's image while this
            // one renders.
            imageView.setImageBitmap(null);

        }

        public BitmapWorkerTask(ImageView imageView, String name, int index) {

            this.imageView = imageView;
            this.name = name;
            this.index = index;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap mBitmap = TextAlign.getImage(mContext, "" + name);
            if (mBitmap != null) {
                Utils.getInstance(mContext).addShadow(mBitmap, mBitmap.getHeight(), mBitmap.getWidth(), Color.BLACK, 3, 1, 3);

            }

            return mBitmap;

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Compared by identity, so a result computed from a list that updateData has since
            // replaced is shown but not cached.
            if (bitmap != null && list == mSMSList) {
                mChache.put(index, bitmap);
            }
            if (bitmap != null && imageView.getTag() == this) {

                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
