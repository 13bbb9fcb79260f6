/*
 * Wraps the background-choice grid as an inflatable layout. onFinishInflate fills the view from
 * color_list, attaches a ColorListGridAdapter built with background images, and forwards each pick
 * to the ICustom set through setActivity. A close button hides the whole view. setActivity must be
 * called before the user taps an item, because the click listener calls mActivity directly.
 */
package com.jalrorex.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jalrorex.ui.ICustom;
import com.jalrorex.utils.IEvent;
import com.zalbeza.main.R;

public class ColorListView extends LinearLayout {
    private Context mContext;
    private IEvent mEvent;
    private ColorListGridAdapter mAdapter;
    private ICustom mActivity;
    private String currentPackage;
    public ColorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public ColorListView(Context context) {
        super(context);
        this.mContext = context;
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Casts the context to Activity, so this view must be inflated with an Activity context.
        LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
        inflater.inflate(R.layout.color_list, this);
        
        GridView view = (GridView) findViewById(R.id.my_color_list);
       
        // true makes the adapter add the Storage images and shuffle them in with the colors.
        mAdapter = new ColorListGridAdapter(mContext,true);
        view.setAdapter(mAdapter);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The adapter's getItem returns null, so the entry comes from the tag that getView
                // put on the cell.
                ColorListGridAdapter.BackgroundItem item = (ColorListGridAdapter.BackgroundItem) view.getTag();
                if (item.type == ColorListGridAdapter.BackgroundItem.TYPE_IMAGE) {
                    // For an image, the background color is first reset to white, and then the
                    // image's relative Storage path is passed on.
                    mActivity.setBGColor(0xFFFFFFFF);
                    mActivity.setBGImage(item.url);
                } else {
                    mActivity.setBGColor(item.color);
                }
            }
            
        });
        ImageButton close = (ImageButton) findViewById(R.id.close_btn);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // GONE removes the view from the layout; nothing in this class shows it again.
                ColorListView.this.setVisibility(View.GONE);
            }
        });
    }

    public void setActivity(ICustom activity) {
        this.mActivity = activity;
    }
    public void setListner(IEvent event) {
        this.mEvent = event;
    }

    public void setPacakegeName(String packageName) {
        currentPackage = packageName;
        
    }
}
