/*
 * A RelativeLayout that, once inflated from XML, inflates text_coverflow into itself and finds its
 * horizontal RecyclerView. setActivity must run after that: it stores the activity, then installs
 * a horizontal LinearLayoutManager and a new SGNCoverFlowAdapter that reads views of that
 * activity. Item clicks come back through loadFrame, which forwards them to the activity when one
 * is set.
 */
package com.jalrorex.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.SActivity;
import com.zalbeza.main.R;

public class SGNCoverFlow extends RelativeLayout {

    //RecyclerView Adapter
    private SGNCoverFlowAdapter mHorizontalAdapter;
    //RecyclerView
    private RecyclerView mHorTextList;


    private Context mContext;

    //Main Activity
    public SActivity mActivity;

    public SGNCoverFlow(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
    }

    public void loadFrame(View view) {
        if (mActivity != null)
            mActivity.loadFrame(view);
    }


    /**
     * mActivity is assigned before the adapter is built because binding reads the activity's
     * views; each call replaces the previous adapter.
     */
    public void setActivity(SActivity activity) {
        mActivity = activity;
        //Initialize the adapter
        mHorizontalAdapter = new SGNCoverFlowAdapter(mContext, this);

        //set horizontal linear layout
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

        //add layout Manager to recycler view
        mHorTextList.setLayoutManager(horizontalLayoutManagaer);

        //add adapter to recycler view
        mHorTextList.setAdapter(mHorizontalAdapter);
    }

    public SGNCoverFlow(Context context) {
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
        ((Activity) mContext).getLayoutInflater().inflate(R.layout.text_coverflow, this);

        //Get the reference to recyclerview
        mHorTextList = (RecyclerView) findViewById(R.id.hor_text_list);
    }

    public int getImageCount() {
   return 5;
    }
}
