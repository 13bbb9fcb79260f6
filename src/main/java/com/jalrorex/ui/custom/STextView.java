/*
 * A layout that hosts a horizontal RecyclerView and forwards merge requests to its SActivity.
 * Inflation fills it with R.layout.stextview and finds the grid. setSticker then shows the view
 * and attaches a new STextAdapter, and mergeSticker passes bitmaps on to mActivity, which must be
 * assigned first.
 */
package com.jalrorex.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.SActivity;
import com.zalbeza.main.R;

public class STextView extends RelativeLayout  {

    private Context mContext;
    private RecyclerView mSTextGrid;
    private STextAdapter horizontalAdapter;
    public SActivity mActivity;
    public STextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    public void setActivity() {
    }
    public void mergeSticker(Bitmap bmp) {
        mActivity.mergeSticker(bmp);
    }
    public void setSticker(String url, String signature) {
        this.setVisibility(VISIBLE);
        // Each call replaces the adapter, so the folder listing is read again. It must follow
        // onFinishInflate, or mSTextGrid is still null.
        horizontalAdapter = new STextAdapter(mContext, this, url, signature);
        LinearLayoutManager horizontalLayoutManagaer  = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        mSTextGrid.setLayoutManager(horizontalLayoutManagaer);
        mSTextGrid.setAdapter(horizontalAdapter);
    }

    public STextView(Context context) {
        super(context);
        mContext = context;
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity)mContext).getLayoutInflater().inflate(R.layout.stextview,this);
        mSTextGrid  = (RecyclerView) findViewById(R.id.stextgrid);
    }
}
