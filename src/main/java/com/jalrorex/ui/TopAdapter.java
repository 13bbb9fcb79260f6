/*
 * A LinearLayout that, when inflated, fills itself with R.layout.top_item and shows a bitmap in
 * that layout's image view. mImageView is set only in onFinishInflate, so setBitmap needs that
 * method to have run.
 */
package com.jalrorex.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbeza.main.R;

public class TopAdapter extends LinearLayout {

    private ImageView mImageView;
    private TextView mText;
    private Context mContext;

    public TopAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public TopAdapter(Context context, AttributeSet attrs) {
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
        LayoutInflater factory = (LayoutInflater)getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        factory.inflate(R.layout.top_item, this);
        mImageView = findViewById(R.id.my_top_image);
    }

    /**
     * A null bitmap clears the image through setImageDrawable rather than being passed to
     * setImageBitmap.
     */
    public void setBitmap(Bitmap asset) {

        if (asset == null) {
            mImageView.setImageDrawable(null);
        } else {
            mImageView.setImageBitmap(asset);
        }
    }

}
