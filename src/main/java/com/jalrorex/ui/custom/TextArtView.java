/*
 * Compound view listing text styles from a TextGridAdapter; tapping a row turns a snapshot of that
 * row into a text sticker for the SActivity given to setActivity, then resets and hides the list.
 * The list is inflated in onFinishInflate, so setText and row taps need inflation done first, and
 * a tap also needs setActivity called beforehand because the click handler dereferences mActivity.
 */
package com.jalrorex.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalrorex.text.TextGridAdapter;
import com.jalrorex.text.TextViewHolder;
import com.jalrorex.ui.CustomDType;
import com.jalrorex.ui.SActivity;
import com.jalrorex.utils.IEvent;
import com.zalbeza.main.R;

public class TextArtView extends LinearLayout {
    private Context mContext;

    private ListView mGridView;
    private TextGridAdapter mAdapter;

    private SActivity mActivity;
    private String currentPackage;
    private IEvent mEvent;

    public TextArtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    public TextArtView(Context context) {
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
        Activity activity = (Activity) mContext;

        ((Activity) mContext).getLayoutInflater().inflate(R.layout.text_grid, this);
        mGridView = findViewById(R.id.mm_grid);
        ImageButton btn = findViewById(R.id.close_btn);
        // The close button is hidden here, so its listener, which hides this whole panel, only
        // runs if something else makes the button visible.
        btn.setVisibility(GONE);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });
        mAdapter = new TextGridAdapter(mContext, "", false);
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {


                // The sticker data starts as type 1 with an empty string and is filled from the
                // tapped row's holder, so each row view must carry a TextViewHolder as its tag.
                CustomDType customDType = new CustomDType(1,"");
                TextViewHolder holder = (TextViewHolder) view.getTag();

                // The sticker keeps the text of the tapped row.
                String str = mAdapter.getStickerText(position);
                holder.mCustomText.text = str;
                customDType.setTextData(holder.mCustomText);

                customDType.filePath = "new_fonts/nosifer.ttf";
                customDType.text = str;

                // The sticker image is a snapshot of the row view itself; the drawing-cache bitmap
                // is owned by the view, so it is copied into a separate mutable bitmap before
                // being handed to the activity.
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
                Bitmap bitmap = view.getDrawingCache();
                bitmap = bitmap.copy(bitmap.getConfig(), true);

                mActivity.addTextSticker(bitmap,customDType);
                // A fresh adapter with empty text replaces the old one after every tap, so text
                // given through setText is dropped and must be set again before the list is shown
                // next.
                mAdapter.clearCache();
                mAdapter = new TextGridAdapter(mContext, "", false);
                mGridView.setAdapter(mAdapter);
                setVisibility(View.GONE);


            }
        });

    }

    public void setText(String text) {
        mAdapter.setText(text);
    }

    public void setActivity(SActivity activity) {
        this.mActivity = activity;
    }

    public void setListner(IEvent event) {
        mEvent = event;
    }

    public void setPacakegeName(String name) {
        this.currentPackage = name;
    }

}
