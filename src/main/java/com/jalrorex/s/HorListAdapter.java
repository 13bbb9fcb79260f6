/*
 * RecyclerView adapter that shows one app icon per LauchItem, taken from its resolve info through
 * the PackageManager. Tapping an icon calls update on that item and passes its package name to the
 * IShare listener, together with the GIF drawable when setGifDrawable has selected one of the two
 * GIF share types; otherwise only the package name is sent.
 */
package com.jalrorex.s;

import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.custom.ShareView;
import com.jalrorex.utils.IShare;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.zalbeza.main.R;
import com.testing.unittesting.LauchItem;

import java.util.List;

public class HorListAdapter extends RecyclerView.Adapter<HorListAdapter.MyViewHolder> {

    private List<LauchItem> mHorizontalList;
    private PackageManager packageManager;
    private GifDrawable mGifDrawable;
    public IShare mShareListner;
    /**
     * Defaults to image sharing, so the GIF overload is used only after setGifDrawable sets a GIF
     * type.
     */
    private int mShareType = ShareView.SHARE_TYPE_IMAGE;

    public HorListAdapter(List<LauchItem> horizontalList, PackageManager pm, IShare shareListner) {
        this.mHorizontalList = horizontalList;
        this.packageManager = pm;
        this.mShareListner = shareListner;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.launch_item, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        // The listener is attached once per holder and finds its item through the view id, which
        // onBindViewHolder sets to the bound position.
        myViewHolder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mHorizontalList.get(v.getId()).update();
                String packageName = mHorizontalList.get(v.getId()).getPackageName();
                // share types 300 and 200 carry a GIF drawable
                if (mShareType == ShareView.SHARE_TYPE_STICKO_GIF || mShareType == ShareView.SHARE_TYPE_TENOR_GIF) {
                    mShareListner.shareSticker(mGifDrawable, packageName);
                } else {
                    mShareListner.shareSticker(packageName);
                }
            }
        });
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.imageView.setImageDrawable(mHorizontalList.get(position).getResolveInfo().loadIcon(packageManager));
        // Keeps the id in step with the position each time the holder is rebound to another item.
        holder.imageView.setId(position);
    }

    @Override
    public int getItemCount() {
        return mHorizontalList.size();
    }

    public void setActivity(IShare activity) {
        mShareListner = activity;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView);
        }
    }

    /**
     * Both values are read at click time, so they apply to every later tap until changed again.
     */
    public void setGifDrawable(GifDrawable drawable, int shareType) {
        mGifDrawable = drawable;
        mShareType = shareType;
    }

}
