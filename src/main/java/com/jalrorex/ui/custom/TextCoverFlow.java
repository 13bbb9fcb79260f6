/*
 * Panel holding a horizontal RecyclerView of TextCoverFlowAdapter items that shows itself only
 * while the adapter has files, and otherwise hides and shows the activity's action bar again.
 * setActivity, which needs onFinishInflate to have found the RecyclerView, creates the adapter and
 * then calls setDisplay. The adapter calls back into mergeSticker and setDisplay when items are
 * tapped or deleted.
 */
package com.jalrorex.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.SActivity;
import com.zalbeza.main.R;

public class TextCoverFlow extends RelativeLayout {
    private Context mContext;
    private RecyclerView mHorTextList;
    private TextCoverFlowAdapter mHorizontalAdapter;
    public SActivity mActivity;
    /**
     * Set to true by the adapter after an item's bitmap has been passed to mergeSticker; nothing
     * here resets it.
     */
    public boolean isClickedOnce = false;
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setActivity(mActivity);
        }
    };

    public TextCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    public void mergeSticker(Bitmap bitmap) {
        mActivity.mergeSticker(bitmap);
    }

    public void setActivity(SActivity activity) {

        mActivity = activity;

        // Each call builds a new adapter and layout manager, so calling setActivity again discards
        // the previous adapter's state.
        mHorizontalAdapter = new TextCoverFlowAdapter(mContext, TextCoverFlow.this);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        mHorTextList.setLayoutManager(horizontalLayoutManager);
        mHorTextList.setAdapter(mHorizontalAdapter);

        // 0 is View.VISIBLE: the panel becomes visible only if the new adapter already has files,
        // otherwise setDisplay hides it.
        setDisplay(0);

    }

    public TextCoverFlow(Context context) {
        super(context);
        mContext = context;
    }

    public void setDisplay(int visibility) {

        // Without an activity there is no action bar or icon to update, so the request is ignored;
        // this covers every call made before setActivity.
        if (mActivity == null)
            return;
        // When the adapter has files, GONE and INVISIBLE both hide the panel as GONE and any other
        // value is applied as given; with no adapter or no files, every request, VISIBLE included,
        // hides it.
        if (mHorizontalAdapter != null && mHorizontalAdapter.isExist()) {

            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                //set to gone
                setVisibility(View.GONE);
                mActivity.getSupportActionBar().show();
                if (mHorizontalAdapter != null && mHorizontalAdapter.getImageCount() == 0)
                    mActivity.mIconImageView.setImageDrawable(null);

            } else
                setVisibility(visibility);
        } else {
            //set to gone
            setVisibility(View.GONE);
            mActivity.getSupportActionBar().show();

            if (mHorizontalAdapter != null && mHorizontalAdapter.getImageCount() == 0)
                mActivity.mIconImageView.setImageDrawable(null);
        }


    }

    public boolean isExist() {
        if (mHorizontalAdapter != null && mHorizontalAdapter.isExist()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();


    }

    public int getImageCount() {
        if (mHorizontalAdapter != null && mHorizontalAdapter.isExist()) {
            return mHorizontalAdapter.getImageCount();
        }
        return 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity) mContext).getLayoutInflater().inflate(R.layout.text_coverflow, this);
        mHorTextList = findViewById(R.id.hor_text_list);

    }


}
