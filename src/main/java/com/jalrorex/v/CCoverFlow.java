/*
 * Layout that inflates c_coverflow into itself and hosts a four-column grid RecyclerView of frame
 * thumbnails, passing item taps on to CActivity.getImage. The grid view is found in
 * onFinishInflate, so setActivity, which attaches the adapter and layout manager, must be called
 * after inflation.
 */
package com.jalrorex.v;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbeza.main.R;

public class CCoverFlow extends RelativeLayout {
    private Context mContext;

    private RecyclerView mHorTextList;
    private CCoverFlowAdapter mHorizontalAdapter;
    public CActivity mActivity;

    public CCoverFlow(Context context) {
        super(context);
        mContext = context;

    }

    public CCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity) mContext).getLayoutInflater().inflate(R.layout.c_coverflow, this);
        mHorTextList = findViewById(R.id.hor_text_list);
    }

    public void setActivity(CActivity activity) {

        mActivity = activity;
        mHorizontalAdapter = new CCoverFlowAdapter(mContext, this);
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 4);

        mHorTextList.setLayoutManager(mLayoutManager);
        mHorTextList.setAdapter(mHorizontalAdapter);
    }

    /**
     * Fixed at 5. The adapter takes its item count from WAUtil instead.
     */
    public int getImageCount() {
        return 5;
    }

    /**
     * Does nothing until setActivity has supplied the activity.
     */
    public void loadFrame(View v) {
        if (mActivity != null) {
            mActivity.getImage(v);
        }
    }
}
