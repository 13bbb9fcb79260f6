/*
 * Feeds a grid with cells that each show a piece of text, first laid out in live views and then
 * swapped for a bitmap snapshot of that layout. The item list is the single source for getCount,
 * getItem and getView. The constructor and setText fill it with 1000 copies of one string, and
 * clearCache empties it. getView inflates or recycles a cell, keeps a TextViewHolder in the view's
 * tag, hands the holder the cell's words and position, and shows a progress bar. A task posted
 * 1000 ms later captures the holder's container into a bitmap and shows it in place of the
 * progress bar.
 */
package com.jalrorex.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalrorex.ui.TempAdapter;
import com.zalbeza.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class TextGridAdapter extends BaseAdapter {

    public static String selectedTittle;
    public static  String selected;
    public static Bitmap selecetdBmp = null;
    Context mContext;
    /**
     * One TextItem per grid cell; getCount, getItem, getView and getStickerText all index this
     * list by position, so its size is the number of cells.
     */
    private ArrayList<TextItem> mSMSList;
    private HashMap<Integer, Drawable> mChache = new HashMap<Integer, Drawable>();
    private Random mRandom = new Random();
    /**
     * inText must not be null, because inText.equals is called on it and would throw
     * NullPointerException before any item is added.
     */
    public TextGridAdapter(Context c, String inText, boolean isPlainText) {
        this.mContext = c;
        mSMSList = new ArrayList<TextItem>();
        // For an empty string this branch fills a fixed list and then clears it at the end, so the
        // adapter starts with zero items and the grid stays empty until setText is called.
        if (inText.equals("")){
            {
                mSMSList.add( new TextItem("Wowww...Great.."));
                mSMSList.add( new TextItem("I like It.."));
                mSMSList.add( new TextItem("Just Awesome.."));
                mSMSList.add( new TextItem("Wonderfull"));
                mSMSList.add( new TextItem("Sexyyy.."));
                mSMSList.add( new TextItem("Just Beautiful"));
                mSMSList.add( new TextItem("Lovely.."));
                mSMSList.add( new TextItem("Must Watch"));
                mSMSList.add( new TextItem("Yo Babyy.."));
                mSMSList.add( new TextItem("Hii.. there?"));
                mSMSList.add( new TextItem("Hey What's Up?"));
                mSMSList.add( new TextItem("What A Joke?"));
                mSMSList.add( new TextItem("What's Up Buddy?"));
                mSMSList.add( new TextItem("How Are You?"));
                mSMSList.add( new TextItem("Lets Go To Party"));
                mSMSList.add( new TextItem("Good Morning!"));
                mSMSList.add( new TextItem("Good Night!"));
                mSMSList.add( new TextItem("OMG!!"));
                mSMSList.add( new TextItem("Whats the Plan?"));
                mSMSList.add( new TextItem("Happy Holidays"));
                mSMSList.add( new TextItem("Happy Weekend"));
                mSMSList.add( new TextItem("Saturday Night"));
                mSMSList.add( new TextItem("Thank You"));
                mSMSList.add( new TextItem("Bye Bye..."));
                mSMSList.add( new TextItem("LOL"));
                mSMSList.add( new TextItem("BRB"));
                mSMSList.add( new TextItem("I Like To Party"));
                mSMSList.add( new TextItem("WTF?!"));
                mSMSList.add( new TextItem("Pleaseee.."));
                mSMSList.add( new TextItem("Sorryy.."));
                mSMSList.add( new TextItem("I Miss You"));
                mSMSList.add( new TextItem("I Gonna Miss You"));
                mSMSList.add( new TextItem("Bye Bye..."));
                mSMSList.add( new TextItem("LOL"));
                mSMSList.add( new TextItem("BRB"));
                mSMSList.add( new TextItem("I Like To Party"));
                mSMSList.add( new TextItem("WTF?!"));
                mSMSList.add( new TextItem("Pleaseee.."));
                mSMSList.add( new TextItem("Sorryy.."));
                mSMSList.add( new TextItem("I Miss You"));
                mSMSList.add( new TextItem("I Gonna Miss You"));
                mSMSList.add( new TextItem("Bye Bye..."));
                mSMSList.add( new TextItem("LOL"));
                mSMSList.add( new TextItem("BRB"));
                mSMSList.add( new TextItem("I Like To Party"));
                mSMSList.add( new TextItem("WTF?!"));
                mSMSList.add( new TextItem("Pleaseee.."));
                mSMSList.add( new TextItem("Sorryy.."));
                mSMSList.add( new TextItem("I Miss You"));
                mSMSList.add( new TextItem("I Gonna Miss You"));
                mSMSList.add( new TextItem("Bye Bye..."));
                mSMSList.clear();
            }
        }else {
            // All 1000 items hold the same string, so cells differ only by the position that
            // getView passes to the holder's layout step.
            for (int i = 0; i < 1000; i++) {
                mSMSList.add(new TextItem(inText));
            }
        }
    }

    /**
     * Reads the title straight from the list, so a position outside 0..size-1 throws
     * IndexOutOfBoundsException, for example any position once clearCache has run.
     */
    public String getStickerText(int mPos){
        return mSMSList.get(mPos).mTitle;
    }
    /**
     * Empties both the drawable map and the item list, then notifies observers so the grid rebinds
     * with a count of zero.
     */
    public void clearCache(){
        mChache.clear();
        mSMSList.clear();
        notifyDataSetChanged();
    }
    /**
     * Replaces every item with 1000 copies of inText and notifies observers so the visible cells
     * rebind; the list is rebuilt even when the text is unchanged.
     */
    public void setText(String inText){
        mSMSList.clear();
        for (int i = 0; i < 1000; i++) {
            mSMSList.add(new TextItem(inText));
        }
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        final TextViewHolder holder;
        // A null v means there is no recycled view, so the layout is inflated and a holder built;
        // otherwise the holder stored with setTag is reused, which assumes every view handed back
        // was created by this method.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null root means the layout's root has no parent when it is created,
            // so any layout params it declares for a parent are not applied here.
            v = inflater.inflate(R.layout.text_item, null);
            holder = new TextViewHolder(mContext);
            holder.mTextImage = (ImageView) v.findViewById(R.id.text_image);
            holder.mProgressBar = (ProgressBar)v.findViewById(R.id.progress);
            holder.mContainer = (ConstraintLayout)v.findViewById(R.id.m_container);
            holder.mParentContainer = (RelativeLayout)v.findViewById(R.id.parent_container);
            holder.dImage = (ImageView)v.findViewById(R.id.dimage);

            // The six TempAdapter views go in the order m_text1 to m_text6, so mTextArr index 0 is
            // m_text1; holder.init() runs only after all six are in the list.
            holder.mTextArr.add((TempAdapter) v.findViewById(R.id.m_text1));
            holder.mTextArr.add((TempAdapter) v.findViewById(R.id.m_text2));
            holder.mTextArr.add((TempAdapter) v.findViewById(R.id.m_text3));
            holder.mTextArr.add((TempAdapter) v.findViewById(R.id.m_text4));
            holder.mTextArr.add((TempAdapter) v.findViewById(R.id.m_text5));
            holder.mTextArr.add((TempAdapter) v.findViewById(R.id.m_text6));
            holder.init();
            v.setTag(holder);
        } else {
            holder = (TextViewHolder) v.getTag();

        }

        // Every bind resets the cell to its loading state, because a recycled view may still show
        // the previous cell's bitmap.
        holder.mContainer.setVisibility(View.INVISIBLE);
        holder.mTextImage.setVisibility(View.INVISIBLE);
        holder.mProgressBar.setVisibility(View.VISIBLE);
        String mText = mSMSList.get(position).mTitle;

        // Splits on single spaces, for example "Good Night!" gives ["Good", "Night!"], while "a
        // b" with two spaces gives ["a", "", "b"], because String.split keeps inner empty strings
        // and drops trailing ones.
        holder.stickerArr = mText.split(" ");

        // Runs after stickerArr is assigned and receives both the cell position and the unsplit
        // text.
        holder.arrageTextConstraint(position, mText);

        holder.mContainer.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 1000);

        // Render the laid-out text into a bitmap once layout has settled
        holder.mContainer.postDelayed(new Runnable() {
            // The holder is held in a final field so that the delayed task works on the holder
            // from this bind.
            final TextViewHolder vHolder = holder;
            @Override
            public void run() {
                // The drawing cache is built from the container while it is INVISIBLE; when
                // getDrawingCache returns null the null check skips the swap and the cell keeps
                // showing its progress bar.
                vHolder.mContainer.setDrawingCacheEnabled(true);
                vHolder.mContainer.buildDrawingCache();
                Bitmap bitmap = vHolder.mContainer.getDrawingCache();
                if(bitmap != null){
                    // On success only the snapshot is shown: the bitmap goes into mTextImage and
                    // the live container stays hidden.
                    vHolder.mTextImage.setImageBitmap(bitmap);
                    int width = bitmap.getWidth();
                    vHolder.mContainer.setVisibility(View.INVISIBLE);
                    vHolder.mTextImage.setVisibility(View.VISIBLE);
                    vHolder.mProgressBar.setVisibility(View.INVISIBLE);
                }
            }
        }, 1000);

        return v;
    }

    @Override
    public int getCount() {
        // The count is 0 after clearCache or after the empty-string constructor, and 1000 after
        // setText or a non-empty constructor.
        return mSMSList.size();
    }

    @Override
    public TextItem getItem(int position) {
        return mSMSList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id refers to a different item once setText
        // replaces the list.
        return position;
    }
}
