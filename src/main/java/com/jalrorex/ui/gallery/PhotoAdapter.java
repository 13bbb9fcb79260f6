package com.jalrorex.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.newux.GlideApp;
import com.jalrorex.ui.BaseApplication;
import com.jalrorex.ui.SActivity;
import com.zalbeza.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is adapter to hold photos displayed from storage
 *
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    /**
     * Stored from the constructor; holders use the parent's context instead.
     */
    private Context context;

    private List<String> list;
    private static final String TAG = "PhotoAdapter";

    /**
     * Stored from the constructor and passed to each holder on bind.
     */
    private PhotoAdapter.OnItemClickListener onItemClickListener;


    public interface OnItemClickListener {
        void onItemClick(String path);
    }


    public PhotoAdapter(Context context, ArrayList<String> list, PhotoAdapter.OnItemClickListener onItemClickListener) {
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }


    @NonNull
    @Override
    public PhotoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder gets the RecyclerView's own context, which is the hosting activity, and
        // starts activities with it.
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        return new PhotoAdapter.ViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoAdapter.ViewHolder holder, int position) {
        // Passes the path at this position together with the stored listener.
        holder.bind(list.get(position), onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private Context mContext;

        /**
         * The single ImageView of an item_photo cell.
         */
        private ImageView albumImage;

        public ViewHolder(View view, Context context) {
            super(view);
            mContext = context;
            albumImage = (ImageView) view.findViewById(R.id.image_photo);
        }

        public void bind(String path, PhotoAdapter.OnItemClickListener onItemClickListener) {
            String photoPath = "file://" + path;
            GlideApp.with(BaseApplication.getContext()).load(photoPath).into(albumImage);
            // A new listener is set on each bind, so a recycled cell opens the image it currently
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent("image_from_gallery");
                    // The image_uri extra holds the plain file path, not a content or file URI.
                    intent.putExtra("image_uri", path);
                    // setClass makes the intent explicit; the action string is carried along for
                    // SActivity to read.
                    intent.setClass(mContext, SActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }

    }
}
