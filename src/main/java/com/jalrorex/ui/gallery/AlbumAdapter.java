/*
 * Binds Album entries to item_album cells: each cell shows the album name and loads the cover
 * image from its file path through Glide. A tap on a cell opens PhotoActivity for that album. The
 * adapter keeps the list it was given, so the item count and positions follow that list and any
 * change to it must be reported to the adapter.
 */
package com.jalrorex.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.newux.GlideApp;
import com.jalrorex.ui.BaseApplication;
import com.zalbeza.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is adapter to hold Albums that contain photos
 * from storage
 *
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {

    /**
     * Used to inflate item layouts and handed to each holder, which starts activities with it.
     */
    private Context context;

    private List<Album> list;
    private static final String TAG = "AlbumAdapter";

    private OnItemClickListener onItemClickListener;


    public interface OnItemClickListener {
        void onItemClick(String name);
    }


    /**
     * Keeps references to the arguments; AlbumActivity passes itself as both context and listener.
     */
    public AlbumAdapter(Context context, ArrayList<Album> list, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_album, parent, false);
        return new ViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(list.get(position), onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Context from the adapter's constructor; startActivity is called on it when a cell is
         * tapped.
         */
        private Context mContext;
        private TextView albumNameText;
        private ImageView albumImage;

        public ViewHolder(View view, Context context) {
            super(view);
            mContext = context;
            albumNameText = (TextView) view.findViewById(R.id.text_album_name);
            albumImage = (ImageView) view.findViewById(R.id.image_album);
        }

        public void bind(Album album, OnItemClickListener onItemClickListener) {
            albumNameText.setText(album.name);
            String path = "file://" + album.path;
            GlideApp.with(BaseApplication.getContext()).load(path).into(albumImage);
            // A new listener is set on every bind, so a recycled cell opens the album it currently
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, PhotoActivity.class);
                    // The album name goes under ALBUM_NAME, the key PhotoActivity reads.
                    intent.putExtra(PhotoActivity.ALBUM_NAME, album.name);
                    mContext.startActivity(intent);
                }
            });
        }

    }
}
