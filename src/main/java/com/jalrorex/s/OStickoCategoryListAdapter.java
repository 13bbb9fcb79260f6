/*
 * Shows the apps of one category as a grid. getItemCount always reports one row, so only position
 * 0 of the list is ever bound. That row's AppListAdapter is laid out three columns wide by the
 * holder's GridLayoutManager. No gallery row is inserted or handled specially here, and the row
 * has no title view.
 */
package com.jalrorex.s;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.utils.OnStickerClickListener;
import com.zalbeza.main.R;

import java.util.ArrayList;

public class OStickoCategoryListAdapter
        extends RecyclerView.Adapter<OStickoCategoryListAdapter.ViewHolder> {


    OnStickerClickListener mClickListener;
    Context mContext;
    private ArrayList<OCategoryListItem> mCategoryList;

    public OStickoCategoryListAdapter(Context context, ArrayList<OCategoryListItem> list, OnStickerClickListener clickListener) {

        mClickListener = clickListener;
        mCategoryList = list;
        mContext = context;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).
                inflate(R.layout.osticko_category_list_item, parent, false);
        return new OStickoCategoryListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,
                                 int position) {
        OCategoryListItem item = mCategoryList.get(position);

            // The row position, which is always 0 here, is passed to AppListAdapter together with
            // the shared click listener.
            AppListAdapter appListAdapter =
                    new AppListAdapter(mContext, item.mApps, position, mClickListener);
            holder.mCatRecycleView.setAdapter(appListAdapter);

        int resourceID =
                mContext.getResources().getIdentifier(item.mName,
                        "string", mContext.getPackageName());
        if (resourceID <= 0)
          item.mName.replace('_', ' ');




    }

    @Override
    public int getItemCount() {
        // Fixed at 1 whatever the list size, so the list must hold at least one category; on an
        // empty list, get(0) in onBindViewHolder throws.
        return 1;
    }


    public static class ViewHolder
            extends RecyclerView.ViewHolder {
        public RecyclerView mCatRecycleView;
        public OCategoryListItem mCategoryListItem;

        public ViewHolder(View itemView) {
            super(itemView);

            mCatRecycleView = itemView.findViewById(R.id.category_list_item);
            LinearLayoutManager layoutManager =
                    new LinearLayoutManager(mCatRecycleView.getContext(),
                            LinearLayoutManager.HORIZONTAL, false);
           // Three equal spans per row, so the category's app items wrap into rows of three.
           GridLayoutManager gridLayoutManager =
                   new GridLayoutManager(mCatRecycleView.getContext(), 3);
            mCatRecycleView.setLayoutManager(gridLayoutManager);
        }
    }

}
