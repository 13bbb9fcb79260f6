/*
 * Binds a list of OAppPageItem entries to image cells in a RecyclerView, one cover image per app.
 * A cell's image comes either from a bundled drawable for the native_emoji app or from a Firebase
 * Storage path loaded with Glide; mAppArr sets both the item count and what each position shows.
 */
package com.jalrorex.ui.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.newux.GlideApp;
import com.jalrorex.ui.BaseApplication;
import com.jalrorex.utils.OAppPageItem;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;

import java.util.ArrayList;

public class StickoCoverFlowAdapter extends RecyclerView.Adapter<StickoCoverFlowAdapter.MyViewHolder> {

    ArrayList<OAppPageItem> mAppArr;
	public StickoCoverFlow mStickoCoverFlow;
	Context mContext;
	StorageReference storageRef = FirebaseStorage.getInstance().getReference();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            imageView = (ImageView)view.findViewById(R.id.m_image);
        }
    }

    public StickoCoverFlowAdapter(Context context, StickoCoverFlow stickoCoverFlowFragment) {
    	mStickoCoverFlow = stickoCoverFlowFragment;
    	mContext = context;
	}

	@Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sticko_cover_flow_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(StickoCoverFlowAdapter.MyViewHolder holder, int position) {
    	OAppPageItem obj = mAppArr.get(position);
    	// native_emoji uses the icon resource of its first tab, so that entry needs at least one
    	// tab.
    	if (obj.mAppName.equals("native_emoji")) {
    		holder.imageView.setImageResource(obj.mTabs.get(0).iconRes);
    	} else if (obj.mTabs.size() > 0) {
    		String preurl = obj.imagePath + "ic_card.png";
    		StorageReference pathReference = storageRef.child(preurl);
    		GlideApp.with(BaseApplication.getContext()).load(pathReference).into(holder.imageView);
        	
    	}
        
        holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
    }

    @Override
    public int getItemCount() {
        return mAppArr.size();
    }
}
