/*
 * Supplies a grid of background choices: solid colors from a fixed table and, when built for
 * backgrounds, numbered images fetched from Firebase Storage. The constructor fills mList once
 * through updateList. getView then renders each entry by its type, either painting a color cell or
 * loading an image with Glide into the same item layout. Each rendered view carries its
 * BackgroundItem as its tag, and that tag is how click handlers learn what was picked, since
 * getItem returns null.
 */
package com.jalrorex.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrorex.newux.GlideApp;
import com.jalrorex.ui.BaseApplication;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ColorListGridAdapter extends BaseAdapter {

    /**
     * Opaque ARGB color ints (every entry has alpha byte 0xFF). The table has 75 entries, so a
     * color-only adapter reports 75 items. It is public and static, so every instance shares the
     * same table.
     */
    public static  Integer[] mColors = {
            0xFFDD2C00, 0xFFE4E2E2, 0xFF455A64, 0xFFC85A17, 0xFF000000, 0xFF827717, 0xFF3F51B5,
            0xFF795548, 0xFF004D40, 0xFFF44336, 0xFFFFFFFF, 0xFFFF0000, 0xFFADFF2F, 0xFFFF5252,
            0xFFFF69B4, 0xFFCD5C5C, 0xFF7CFC00, 0xFFF08080, 0xFFFF5722, 0xFF90EE90, 0xFF673AB7,
            0xFFFFB6C1, 0xFFF57C00, 0xFFFFA07A, 0xFF311B92, 0xFF20B2AA, 0xFF800000, 0xFF5D4037,
            0xFFC71585, 0xFF1565C0, 0xFFFFE4E1, 0xFFFFDEAD, 0xFF6B8E23, 0xFFFFA500, 0xFFFF4500,
            0xFFFA8072, 0xFF8B4513, 0xFFFFC0CB, 0xFFFA8072, 0xFF5E35B1, 0xFFF4A460, 0xFF4CAF50,
            0xFF2E8B57, 0xFFFF6347, 0xFF40E0D0, 0xFFFFFF00, 0xFF9ACD32, 0xFFE2A76F, 0xFFFFA62F,
            0xFFF87217, 0xFF00FFFF, 0xFF7FFFD4, 0xFF1B5E20, 0xFFA52A2A, 0xFF7FFF00, 0xFF8A2BE2,
            0xFFD2691E, 0xFFFF7F50, 0xFF6495ED, 0xFFFFF8DC, 0xFFDC143C, 0xFF00FFFF, 0xFF00008B,
            0xFF008B8B, 0xFFFF8C00, 0xFF689F38, 0xFF9932CC, 0xFF8B0000, 0xFFE9967A, 0xFFFF1493,
            0xFF696969, 0xFFB22222, 0xFFD81B60, 0xFFFFD700, 0xFF008000
    };
    Context mContext;
    private HashMap<Integer, Bitmap> mChache = new HashMap<Integer, Bitmap>();
    public boolean mIsBgColorItem = false;
    /**
     * Built once in the constructor; a position in this list is the adapter position.
     */
    public ArrayList<BackgroundItem> mList = new ArrayList<ColorListGridAdapter.BackgroundItem>();
    public static String selectedTittle;
    public static String selected;
    public static Bitmap selecetdBmp;
    private String basePath = "2/background/";
    private String basePath1 = "19//app/0/category/0/sticker/" ;
    private ArrayList<String> mSMSList;
    StorageReference storageRef = FirebaseStorage.getInstance().getReference();

    /**
     * One grid entry. type decides which other fields matter: color and index for TYPE_COLOR, url
     * and index for TYPE_IMAGE.
     */
    public class BackgroundItem {
        static final int TYPE_IMAGE = 0;
        static final int TYPE_COLOR = 1;

        String url;
        int index;
        int color;
        int type;
    }
    /**
     * mIsBG decides which layout getView inflates and whether image entries are added and the list
     * is shuffled.
     */
    public ColorListGridAdapter(Context context , boolean mIsBG) {
        this.mContext = context;

        this.mIsBgColorItem = mIsBG;
        updateList();
    }

    /**
     * Clears first so a rebuild never leaves duplicates. Each color entry stores its index into
     * mColors, so the entry with index 3 holds mColors[3].
     */
    private void updateList() {
        mList.clear();
        for (int i = 0; i < mColors.length; i++) {
            BackgroundItem item = new BackgroundItem();
            item.index = i;
            item.type = BackgroundItem.TYPE_COLOR;
            item.color = mColors[i];
            mList.add(item);
        }
        if (mIsBgColorItem) {
            // These apps ship extra background images
            String packageName = mContext.getPackageName();
            // Number of image entries, named 0.jpg up to countBg-1. It is 59 by default and 67 for
            // the two package names checked below; with the 75 colors that gives 134 or 142 items.
            int countBg = 59;
            if (packageName.equals("love.valentines.stickers")) {
                countBg = 59 + 8;
            } else if(packageName.equals("com.zalbeza.birthday")) {
                countBg = 59 + 8;
            }

            for (int i = 0; i < countBg; i++) {
                BackgroundItem item = new BackgroundItem();
                item.index = i;
                item.type = BackgroundItem.TYPE_IMAGE;
                // Example: i = 5 gives the Storage path "2/background/5.jpg", which updateImage
                // resolves against the bucket root.
                item.url = basePath + i + ".jpg";
                mList.add(item);
            }

            // Colors and images are shuffled together, so the order differs each time the adapter
            // is built. Only the background variant is shuffled; the color-only list stays in
            // table order.
            Collections.shuffle(mList);


        } 

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        
        // Reuses convertView when the grid supplies one. Otherwise it inflates the layout that
        // matches mIsBgColorItem, passing no parent, so the grid supplies no layout params.
        if (convertView == null) {
              LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                      Context.LAYOUT_INFLATER_SERVICE);
              
             
              if (mIsBgColorItem) {
                  view = inflater.inflate(R.layout.color_item_bgcolor, null);
                
              } else {
                  view = inflater.inflate(R.layout.color_item, null);
              }
        }else {
              view = (View) convertView;
        }
        
        LinearLayout holder = (LinearLayout) view.findViewById(R.id.color_view_holder);
        ImageView colorView = (ImageView) view.findViewById(R.id.color_view);
        BackgroundItem item = mList.get(position);
        
        // Both branches set the image view's visibility explicitly, because a recycled view may
        // last have shown the other item type.
        if (item.type == BackgroundItem.TYPE_COLOR) {
            updateColor(view, item);
        } else {
            updateImage(view, item); 
        }
       
        // ColorListView reads this tag in its click listener to get the picked entry.
        view.setTag(item);
        
        return view;
    }

    private void updateColor(View ret, BackgroundItem item) {
        LinearLayout holder = (LinearLayout) ret.findViewById(R.id.color_view_holder);
        // Reads the color from mColors by index rather than from item.color; updateList stores the
        // same value in both.
        holder.setBackgroundColor(mColors[item.index]);
         
        ImageView colorView = (ImageView) ret.findViewById(R.id.color_view);
        // INVISIBLE rather than GONE, so the image view keeps its layout space in color cells.
        colorView.setVisibility(View.INVISIBLE);
    }

	private void updateImage(View ret, BackgroundItem item) {
        ImageView colorView = (ImageView) ret.findViewById(R.id.color_view);
        colorView.setVisibility(View.VISIBLE);

        // Builds a reference under the storage root from the item's relative url. DATA disk
        // caching keeps the fetched bytes, so scrolling back to a cell does not download it again.
        StorageReference img = storageRef.child(item.url);
        // Uses the application context from BaseApplication, so the request is not bound to the
        // grid's activity lifecycle.
        GlideApp.with(BaseApplication.getContext())
                .load(img)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(colorView);
    }

    public int getCount() {
        return mList.size();
    }

    /**
     * Returns null; an item can only be reached through the view tag set in getView.
     */
    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return i;
    }


}
