/*
 * Feeds the presets from SMSConstants.getSMSList into a grid, where each cell shows an item's
 * emoji string and its title in a TempAdapter view. Tapping a cell launches MainActivity and
 * stores that item's emoji and title in the static fields selected and selectedTittle, which every
 * instance shares and which outlive the adapter.
 */
package com.jalrorex.ui.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrorex.ui.MainActivity;
import com.jalrorex.ui.TempAdapter;
import com.zalbeza.main.R;

import java.util.ArrayList;

public class SMSGridAdapter extends BaseAdapter {
    Context mContext;
    public static String selected;
    private ArrayList<SMSItem> mSMSList;
    public static String selectedTittle;

    public SMSGridAdapter(Context context){
        mContext = context;
        // Built once per adapter, and getCount, getItem and getView all index into it, so an
        // out-of-range position throws IndexOutOfBoundsException.
        mSMSList = SMSConstants.getSMSList();
    }

    @Override
    public int getCount() {
        return mSMSList.size();
    }

    @Override
    public SMSItem getItem(int position) {
        return mSMSList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = null;
        // Reuses a recycled cell when given one; a new cell is inflated with no parent, so the
        // layout root's layout params are not applied.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = inflater.inflate(R.layout.duggu_sms_item, null);
        } else {
            mView = (View) convertView;
        }

        SMSItem smsItem = mSMSList.get(position);
        TextView textView = (TextView) mView.findViewById(R.id.textview);
        textView.setText(SMSConstants.getEmoji(smsItem.mId));
        TempAdapter myTemp = (TempAdapter)mView.findViewById(R.id.my_temp);
        myTemp.setSize(20);
        myTemp.setShadowRadius(2, 3, 3, Color.WHITE);
        myTemp.setColor(Color.RED);
        myTemp.init(smsItem.mTitle);
        // The id carries the position to the click handler and is reset on every bind, so a
        // recycled cell reports its current item, not the one it first showed.
        mView.setId(position);

        //set OnclickListener
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity only queues the launch, so the static fields below are set before
                // the started activity can run.
                Intent intent = new Intent();
                intent.setClass(mContext, MainActivity.class);
                mContext.startActivity(intent);

                SMSItem smsItem = mSMSList.get(v.getId());
                selected = SMSConstants.getEmoji(smsItem.mId);
                selectedTittle = smsItem.mTitle;
            }
        });
        return mView;
    }
}
