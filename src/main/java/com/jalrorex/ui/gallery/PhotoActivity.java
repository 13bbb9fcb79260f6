/*
 * Shows the images of one album in a three-column grid, newest first, with a banner ad when ads
 * are allowed and a network is available. onCreate reads the album name from ALBUM_NAME, queries
 * the MediaStore for that bucket, collects the file paths and hands them to PhotoAdapter. A call
 * to onItemClick opens FullPhotoActivity for a path, and an image URI returned to onActivityResult
 * is passed on to CActivity.
 */
package com.jalrorex.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.utils.Utils;
import com.jalrorex.v.CActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zalbeza.main.R;

import java.util.ArrayList;

// this activity is used to display photos of each album
// It also forwards an image returned from a picker to the editor
public class PhotoActivity extends AppCompatActivity implements PhotoAdapter.OnItemClickListener {

    private RecyclerView recyclerViewPhoto;
    /**
     * Extra key shared with AlbumActivity and AlbumAdapter, which both put the album name under
     * it.
     */
    public static final String ALBUM_NAME = "album_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        Uri collectionUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        recyclerViewPhoto = (RecyclerView) findViewById(R.id.recycler_view_photo);
        recyclerViewPhoto.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        String albuName = getIntent().getStringExtra(ALBUM_NAME);
        // DATE_ADDED is selected so the sort can use it; the loop below reads only DATA.
        String[] projection = new String[] {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media.DATE_ADDED};
        // The album name is bound through "=?", so names containing quotes or SQL characters are
        // matched literally.
        Cursor cursor = getContentResolver().query(
                collectionUri, projection,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?",
                new String[]{albuName},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        ArrayList<String> photos = new ArrayList<>();
        // Paths are added in cursor order, so the grid shows the most recently added image first.
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            photos.add(path);
        }
        cursor.close();
        PhotoAdapter adapter = new PhotoAdapter(this, photos, this);
        recyclerViewPhoto.setAdapter(adapter);
        // The ad view starts hidden so it stays hidden when ads are not allowed.
        AdView adView = (AdView) findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        if(Utils.getInstance(this).showShowADs(this)){
            showAds();
        }
    }

    /**
     * Hides the ad again, then returns while offline, so the banner becomes visible and loads only
     * when there is an active network that is connected or connecting.
     */
    private void showAds(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

        AdView adView = (AdView) findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        if(!isConnected){return;}

        adView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onItemClick(String path) {
        Intent intent = new Intent(this, FullPhotoActivity.class);
        intent.putExtra(FullPhotoActivity.PATH, path);
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result carrying non-null data with a non-null URI is forwarded;
        // anything else is ignored.
        if(resultCode == RESULT_OK){
            if(data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    System.out.println("uri iss " + uri);

                    // The picked URI goes to CActivity as a string under "image_uri", with action
                    // "image_from_picker" and request code 7777.
                    Intent intent = new Intent("image_from_picker");
                    intent.putExtra("image_uri", uri.toString());
                    intent.setClass(this, CActivity.class);
                    startActivityForResult(intent, 7777);

                }
            }
        }
    }
}
