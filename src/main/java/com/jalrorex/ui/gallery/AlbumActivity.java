/*
 * Builds a two-column grid of image albums from the device MediaStore. onCreate first queries the
 * bucket names, then runs one more query per album to pick a cover image path, and hands the
 * finished list to AlbumAdapter. Tapping an album reaches onItemClick, which opens PhotoActivity
 * with the album name as an extra.
 */
package com.jalrorex.ui.gallery;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbeza.main.R;

import java.util.ArrayList;

// this activity is used to display list of albums in grid format
// each album contain images from a storage.
public class AlbumActivity extends AppCompatActivity implements AlbumAdapter.OnItemClickListener {
    private RecyclerView albumRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        albumRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_album);
        albumRecyclerView.setLayoutManager(new GridLayoutManager(
                this, 2, RecyclerView.VERTICAL, false));
        Uri collectionUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The DISTINCT prefix sits inside the selected column, so the generated SQL returns each
        // bucket name once rather than once per image.
        String[] projection = new String[] { "DISTINCT " + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(collectionUri, projection, null, null, null);
        // Only albums with a non-null name are added, since the per-album query below binds the
        // name as its selection argument.
        ArrayList<Album> albums = new ArrayList<>();
        while (cursor.moveToNext()) {
            Album album = new Album();
            album.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
            // An image at the storage root has no album name, and "=?" below cannot bind null.
            if (album.name == null) {
                continue;
            }
            albums.add(album);
        }
        cursor.close();
        // The same projection variable is reused for the cover lookup, which needs only the file
        // path column.
        projection = new String[] { MediaStore.Images.ImageColumns.DATA};
        // One query runs per album, so the number of provider queries is one plus the number of
        // albums.
        for (Album album: albums) {
            // Sorting by DATA descending puts the image whose DATA path sorts last first.
            cursor = getContentResolver().query(collectionUri, projection,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?",
                    new String[]{album.name},
                    MediaStore.Images.Media.DATA + " DESC");
            // Only the first row is read; an album whose query returns no rows keeps a null path.
            if (cursor.moveToNext()) {
                album.path = cursor.getString(cursor.getColumnIndex(
                        MediaStore.Images.ImageColumns.DATA));
            }
            cursor.close();
        }
        // The activity passes itself both as the context and as the click listener.
        AlbumAdapter adapter = new AlbumAdapter(this, albums, this);
        albumRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(String name) {
        // The name travels under ALBUM_NAME, which PhotoActivity reads to filter its own
        // MediaStore query to this bucket.
        Intent intent = new Intent(this, PhotoActivity.class);
        intent.putExtra(PhotoActivity.ALBUM_NAME, name);
        startActivity(intent);
    }
}
