/*
 * A RecyclerView adapter that shows each integer code from the sub tab item's eSMS list as text,
 * converted by SMSConstants.emoji, in one TextView per cell. Each holder sets up its own click
 * handler once, when it is created. A tap snapshots the TextView into a bitmap, copies it and
 * passes the copy to the StickerClickListener. A StickoFragment listener gets the single-argument
 * callback; any other listener gets the two-argument one tagged "native_emoji".
 */
package com.jalrorex.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.newux.StickerClickListener;
import com.jalrorex.s.StickoFragment;
import com.jalrorex.utils.OSubTabItem;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;

public class ETextAdapter extends RecyclerView.Adapter<ETextAdapter.ViewHolder> {
    /**
     * Source of both the item count and the per-position codes, so its list must not change size
     * without the adapter being notified.
     */
    OSubTabItem mSubTabItem;

    /**
     * Cache of bitmap drawables
     */
    private LruCache<Integer, Bitmap> mChache;

    /**
     * Reference to {@link StickerClickListener}
     */
    StickerClickListener itemClickListener;
    Context mContext;
    int smsCount;

    /**
     * Currently selected text
     */
    public static String selected = null;

    /**
     * File path of the currently selected text
     */
    public static String filepath = null;

    /**
     * Title of the currently selected text
     */
    public static String selectedTittle = null;

    public static Bitmap selecetdBmp = null;

    /**
     * Reference to firebase storage
     */
    StorageReference storageRef = FirebaseStorage.getInstance().getReference();

    /**
     * Default constructor
     *
     * @param context
     *            context used to inflate the item views
     */
    public ETextAdapter(Context context, OSubTabItem item, StickerClickListener listener) {

        mContext = context;
        itemClickListener = listener;
        mSubTabItem = item;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so the layout's params resolve, with attachToRoot false
        // because RecyclerView attaches the view itself.
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.e_text_item, parent, false);
        // A holder keeps the listener of the adapter that created it.
        ViewHolder vh = new ViewHolder(v, mContext, itemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Set on every bind so a recycled holder always shows its text.
        holder.mStickerImage.setVisibility(View.VISIBLE);


        String a = SMSConstants.emoji(mSubTabItem.eSMS.get(position));
        holder.mStickerImage.setText(a);
    }


    @Override
    public int getItemCount() {
        // Bounds the positions given to onBindViewHolder to 0 through size minus 1 of eSMS.
        return mSubTabItem.eSMS.size();
    }

    /**
     * Provide a reference to the views for each Text item.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * mView for the Text
         **/
        public final View mView;

        /**
         * mView reference to mStickerImage image resource
         */
        public final TextView mStickerImage;
        public Context mContext;

        /**
         * Constructor
         *
         * @param view
         */
        public ViewHolder(View view, final Context context, final StickerClickListener stickerClickListener) {
            super(view);
            mView = view;
            mContext = context;
            mStickerImage = (TextView) view.findViewById(R.id.my_textview);

            mStickerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clicked view is the TextView itself, and findViewById on a view whose id
                    // matches returns that same view.
                    TextView textView = (TextView) view.findViewById(R.id.my_textview);
                    textView.setDrawingCacheEnabled(true);
                    textView.buildDrawingCache();
                    final Bitmap bitmap = textView.getDrawingCache();
                    // The drawing cache belongs to the view and is reused on later draws, so only
                    // a mutable copy is handed on.
                    final Bitmap bitmap1 = bitmap.copy(bitmap.getConfig(), true);

                    // With no listener, the snapshot is taken and then dropped.
                    if (stickerClickListener == null) {
                        return;
                    }
                    if (stickerClickListener instanceof StickoFragment) {
                        stickerClickListener.onStickerClick(bitmap1);
                    } else {
                        stickerClickListener.onStickerClick(bitmap1, "native_emoji");
                    }
                }
            });
        }

    }

}
