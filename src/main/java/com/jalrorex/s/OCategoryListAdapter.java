/*
 * Builds a vertical list of categories in which each row holds a horizontal inner list. Ordinary
 * categories get an AppListAdapter over their apps. A Photo_Gallery row gets an AlbumAdapter over
 * the device's image albums; that row is inserted at index 1 when the read-images permission is
 * granted. The category list is the caller's own ArrayList and is changed in place. Calling
 * update() after the permission is granted adds the gallery row if none is present. Binding that
 * row queries MediaStore for album names and one cover path each, then moves well-known albums to
 * the front.
 */
package com.jalrorex.s;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.gallery.Album;
import com.jalrorex.ui.gallery.AlbumAdapter;
import com.jalrorex.utils.OnStickerClickListener;
import com.jalrorex.utils.Utils;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;

import java.util.ArrayList;

public class OCategoryListAdapter
        extends RecyclerView.Adapter<OCategoryListAdapter.ViewHolder> {


    OnStickerClickListener mClickListener;
    Context mContext;
    /**
     * Bound positions index straight into this list, so getItemCount, getValueAt and
     * onBindViewHolder all read the same entries.
     */
    private ArrayList<OCategoryListItem> mCategoryList;

    StorageReference storageRef = FirebaseStorage.getInstance().getReference();

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..size-1, as ArrayList.get does.
     */
    public OCategoryListItem getValueAt(int position) {
        return mCategoryList.get(position);
    }

    public OCategoryListAdapter(Context context, ArrayList<OCategoryListItem> list, OnStickerClickListener clickListener) {

        mClickListener = clickListener;
        mCategoryList = list;
        mContext = context;

        // add(1, ...) needs the list to hold at least one item already; on an empty list it throws
        // IndexOutOfBoundsException. The gallery row therefore lands second, after whatever
        // category was first.
        if (ActivityCompat.checkSelfPermission(mContext, Utils.readImagesPermission())
                == PackageManager.PERMISSION_GRANTED) {
            mCategoryList.add(1, new OCategoryListItem(OCategoryListItem.CATEGORY_GALLERY));
        }
    }


    public void update() {

        if (mCategoryList == null)
            return;

        // The scan ignores case, so a row named "photo_gallery" also counts as present and blocks
        // a second insert.
        boolean hasGallery = false;
        for (int i = 0; i < mCategoryList.size(); i++) {
            if (mCategoryList.get(i).mName.equalsIgnoreCase(OCategoryListItem.CATEGORY_GALLERY)) {
                hasGallery = true;
                break;
            }
        }

        // Returning here skips notifyDataSetChanged, so nothing is redrawn when the gallery row
        // already exists.
        if (hasGallery)
            return;

        if (ActivityCompat.checkSelfPermission(mContext, Utils.readImagesPermission())
                == PackageManager.PERMISSION_GRANTED) {
            OCategoryListItem item = new OCategoryListItem(OCategoryListItem.CATEGORY_GALLERY);
            mCategoryList.add(1, item);
        }
        // Runs whether or not the permission check passed, so a denied permission still triggers a
        // full rebind.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).
                inflate(R.layout.ocategory_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,
                                 int position) {
        OCategoryListItem item = mCategoryList.get(position);
        // Case-sensitive match: only a name exactly equal to CATEGORY_GALLERY takes the album
        // path.
        if (!item.mName.equals(OCategoryListItem.CATEGORY_GALLERY)) {
            AppListAdapter appListAdapter =
                    new AppListAdapter(mContext, item.mApps, position, mClickListener);

            holder.mCatRecycleView.setAdapter(appListAdapter);
        } else {
            setAlbumAdapter(holder, position);
        }

        // The raw name is set first and is always overwritten below, either by a string resource
        // or by the underscore-spaced name.
        holder.mCategoryName.setText(item.mName);
        // Looks up a string resource whose name equals the category name; getIdentifier returns 0
        // when none exists. For example, "Photo_Gallery" with no such resource is shown as "Photo
        // Gallery".
        int resourceID =
                mContext.getResources().getIdentifier(item.mName,
                        "string", mContext.getPackageName());
        if (resourceID > 0)
            holder.mCategoryName.setText(mContext.getResources().getString(resourceID));
        else {
            String separated = item.mName.replace('_', ' ');
            holder.mCategoryName.setText(separated);
        }


    }

    private void setAlbumAdapter(ViewHolder holder, int position) {
        ArrayList<Album> albums = new ArrayList<>();
        OCategoryListItem item = mCategoryList.get(position);
        holder.mCatRecycleView.setLayoutManager(new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false));

        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Prefixing DISTINCT inside the projection makes the query return one row per bucket name
        // instead of one row per image.
        String[] projection = {
                "DISTINCT " + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
        };


        Cursor cur = mContext.getContentResolver().query(images,
                projection, // Which columns to return
                null,       // Which rows to return (all rows)
                null,       // Selection arguments (none)
                null        // Ordering
        );

        while (cur.moveToNext()) {

            Album album = new Album();
            String name = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
            album.name = name;
            // An image at the storage root has no album name, and "=?" below cannot bind null.
            if (name == null) {
                continue;
            }
            albums.add(album);


        }
        cur.close();

        // DATA holds an image's file path, which becomes the album's cover path.
        String[] project = {
                MediaStore.Images.Media.DATA};


        for (Album album : albums) {
            // One query per album. Only the first row, the image whose path sorts highest, is
            // read. When no row matches, album.path stays null.
            Cursor cursor = mContext.getContentResolver().query(
                    images,      // Uri
                    project, // Projection
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "=?",   // Selection
                    new String[]{album.name},              // Selection args
                    "_data DESC"  // Sort order
            );

            if (cursor.moveToNext()) {
                album.path = cursor.getString(cursor.getColumnIndex(project[0]));
            }
            cursor.close();

        }
        // Move well-known albums to the front; the last one moved ends up first.
        String name = "download";
        for (int i = 0; i < albums.size(); i++) {
            Album album = albums.get(i);
            if (album.name.toLowerCase().contains(name)) {
                albums.remove(i);
                albums.add(0, album);
                break;
            }
        }

        name = "screenshot";
        for (int i = 0; i < albums.size(); i++) {
            Album album = albums.get(i);
            if (album.name.toLowerCase().contains(name)) {
                albums.remove(i);
                albums.add(0, album);
                break;
            }
        }
        name = "picture";
        for (int i = 0; i < albums.size(); i++) {
            Album album = albums.get(i);
            if (album.name.toLowerCase().contains(name)) {
                albums.remove(i);
                albums.add(0, album);
                break;
            }
        }
        name = "facebook";
        for (int i = 0; i < albums.size(); i++) {
            Album album = albums.get(i);
            if (album.name.toLowerCase().contains(name)) {
                albums.remove(i);
                albums.add(0, album);
                break;
            }
        }
        name = "whatsapp";
        for (int i = 0; i < albums.size(); i++) {
            Album album = albums.get(i);
            if (album.name.toLowerCase().contains(name)) {
                albums.remove(i);
                albums.add(0, album);
                break;
            }
        }

        name = "camera";
        for (int i = 0; i < albums.size(); i++) {
            Album album = albums.get(i);
            if (album.name.toLowerCase().contains(name)) {
                albums.remove(i);
                albums.add(0, album);
                break;
            }
        }


        // A new AlbumAdapter is built on every bind, so the MediaStore queries above run again
        // each time the gallery row is bound.
        AlbumAdapter albumAdapter = new AlbumAdapter(mContext,
                albums, null);
        holder.mCatRecycleView.setAdapter(albumAdapter);
    }

    @Override
    public int getItemCount() {
        return mCategoryList.size();
    }


    /**
     * Holds one category row's inner RecyclerView and title. The horizontal layout manager is
     * attached once when the holder is created, so rebinding only swaps the adapter.
     */
    public static class ViewHolder
            extends RecyclerView.ViewHolder {
        public RecyclerView mCatRecycleView;
        public TextView mCategoryName;
        public OCategoryListItem mCategoryListItem;

        public ViewHolder(View itemView) {
            super(itemView);

            mCatRecycleView = itemView.findViewById(R.id.category_list_item);
            mCategoryName = itemView.findViewById(R.id.category_name);
            LinearLayoutManager layoutManager =
                    new LinearLayoutManager(mCatRecycleView.getContext(),
                            LinearLayoutManager.HORIZONTAL, false);
            mCatRecycleView.setLayoutManager(layoutManager);
        }
    }

}
