/*
 * Shows one category's apps in a three-column grid and lets a bottom navigation bar switch
 * categories or swap the grid for a list of image albums. newInstance stores the category list in
 * the fragment arguments, but keeps the starting index and click listener in static fields, so it
 * must run before onCreateView reads them. Category tabs put the single AppGridAdapter back and
 * feed it another category's app list. The gallery tab first checks the read-images permission,
 * then replaces the adapter with an AlbumAdapter built from MediaStore queries. Permission results
 * come back through onRequestPermissionsResult, which logs the outcome and shows either the albums
 * or an empty album list.
 */
package com.jalrorex.newux;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.gallery.Album;
import com.jalrorex.ui.gallery.AlbumAdapter;
import com.jalrorex.utils.Utils;
import com.lannolix.pojo.AppCategoryListItem;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalbeza.main.R;

import java.util.ArrayList;

public class AppGridFragment extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener {

    private RecyclerView mAppGridRecyclerView;
    public static final String ARG_APP_CAT_LIST = "app_cat_list";
    public ArrayList<AppCategoryListItem> mAppCategoryList;
    /**
     * Static, so one listener is shared by every instance and the last newInstance call decides
     * it.
     */
    private static OnAppClickListener sOnAppClickListener;
    /**
     * Created once in onCreateView and kept so category tabs can put it back after the gallery has
     * swapped in an AlbumAdapter.
     */
    private AppGridAdapter mAppAdapter;
    /**
     * Also static: the position in mAppCategoryList of the category in view, overwritten by each
     * newInstance call and each category tab.
     */
    private static int mCatIndex;
    private static ImageView mStickoNew;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * index must be a valid position in list, since onCreateView reads list.get(index) without a
     * check.
     */
    public static AppGridFragment newInstance(ArrayList<AppCategoryListItem> list, int index,
                                              final OnAppClickListener onAppClickListener) {
        mCatIndex = index;
        sOnAppClickListener = onAppClickListener;
        AppGridFragment fragment = new AppGridFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_APP_CAT_LIST, list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_grid, container, false);

        Bundle args = getArguments();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // The list is read back from the Bundle under ARG_APP_CAT_LIST, so the arguments must be
        // the ones newInstance set.
        mAppCategoryList = (ArrayList<AppCategoryListItem>) args.getSerializable(ARG_APP_CAT_LIST);

        mAppGridRecyclerView = (RecyclerView) view.findViewById(R.id.category_list);
        bottomNavigationView = view.findViewById(R.id.navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        final GridLayoutManager layoutManager = new GridLayoutManager(mAppGridRecyclerView.getContext(),
                3);

        mAppGridRecyclerView.setLayoutManager(layoutManager);
        mAppAdapter = new AppGridAdapter(getActivity(), mAppCategoryList.get(mCatIndex).getAppList(), sOnAppClickListener);
        // The adapter's taps report its static category index: set it to the category shown.
        AppGridAdapter.mCatIndex = mCatIndex;
        mAppGridRecyclerView.setAdapter(mAppAdapter);

        return view;
    }

    /**
     * Assigned in onCreateView, where this fragment registers for its item selections.
     */
    BottomNavigationView bottomNavigationView;

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each category case looks up its index by name, so an unmatched name falls back to
        // category 0. setAdapter comes before update because the gallery case may have left an
        // AlbumAdapter in the view.
        switch (item.getItemId()) {

            case R.id.navigation_general:
                mCatIndex = getAppCategoryIndex("general");
                mAppGridRecyclerView.setAdapter(mAppAdapter);
                mAppAdapter.update(mCatIndex, mAppCategoryList.get(mCatIndex).getAppList());
                break;

            case R.id.navigation_love:
                mCatIndex = getAppCategoryIndex("love");
                mAppGridRecyclerView.setAdapter(mAppAdapter);
                mAppAdapter.update(mCatIndex, mAppCategoryList.get(mCatIndex).getAppList());
                break;

            case R.id.navigation_birthday:
                mCatIndex = getAppCategoryIndex("birthday");
                mAppGridRecyclerView.setAdapter(mAppAdapter);
                mAppAdapter.update(mCatIndex, mAppCategoryList.get(mCatIndex).getAppList());
                break;
            case R.id.navigation_gallery:
                handleGalleryClick();
                break;

            default:

        }

        // Returning true marks the tapped item as selected, including the gallery item while the
        // permission request is still pending.
        return true;
    }

    /**
     * Linear scan that returns the first category whose catName equals key; a null list and no
     * match both give 0. Example: catNames [birthday, general, love] with key "love" returns 2,
     * and with "party" returns 0.
     */
    private int getAppCategoryIndex(String key) {
        if (mAppCategoryList == null) {
            return 0;
        }
        for (int i = 0; i < mAppCategoryList.size(); i++) {
            if (mAppCategoryList.get(i).catName.equals(key)) {
                return i;
            }
        }
        return 0;
    }

    private void handleGalleryClick() {

        String permission = Utils.readImagesPermission();
        // Without the permission, an analytics "request" event is logged and the system request is
        // started; the albums are then built from onRequestPermissionsResult instead of here.
        if (ActivityCompat.checkSelfPermission(getActivity(), permission)
                != PackageManager.PERMISSION_GRANTED) {

            Bundle args = new Bundle();
            args.putString("permission_for_gallery", "request");
            mFirebaseAnalytics.logEvent("permission_CG", args);

            // Request code 5 must match the one checked in onRequestPermissionsResult.
            requestPermissions(new String[]{permission}, 5);
            return;
        }
        setAlbumAdapter();
    }

    /**
     * Works in three stages: collect the distinct album names, run one query per album for a cover
     * path, then pull matching well-known albums to the front before replacing the grid's adapter.
     */
    private void setAlbumAdapter() {
        final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The DISTINCT prefix in the projection asks for each bucket name once.
        final String[] projection = {"DISTINCT " + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};

        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        final ArrayList<Album> albums = new ArrayList<>();


        while (cursor.moveToNext()) {

            final Album album = new Album();
            album.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
            // An image at the storage root has no album name, and "=?" below cannot bind null.
            if (album.name == null) {
                continue;
            }
            albums.add(album);
        }
        cursor.close();

        // Use the newest image of each album as its cover
        final String[] projection2 = {MediaStore.Images.ImageColumns.DATA};
        for (Album album: albums) {

            // Only the first row is read. path stays null for an album with no matching row.
            cursor = getActivity().getContentResolver().query(uri, projection2,MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "=?", new String[] {album.name}, MediaStore.Images.ImageColumns.DATE_ADDED+" DESC");
            while (cursor.moveToNext()) {

                album.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                break;
            }
            cursor.close();
        }
        // Move well-known albums to the front; the last one moved ends up first
        for (int i = 0; i < albums.size(); i++) {
            Album album = albums.get(i);
            if (album.name.toLowerCase().contains("download")) {
                albums.remove(i);
                albums.add(0, album);
                break;
            }
        }

        for (int i = 0; i < albums.size(); i++) {
            Album album = albums.get(i);
            if (album.name.toLowerCase().contains("screenshot")) {
                albums.remove(i);
                albums.add(0, album);
                break;
            }
        }

        for (int i = 0; i < albums.size(); i++) {
            Album album = albums.get(i);
            if (album.name.toLowerCase().contains("picture")) {
                albums.remove(i);
                albums.add(0, album);
                break;
            }
        }

        for (int i = 0; i < albums.size(); i++) {
            Album album = albums.get(i);
            if (album.name.toLowerCase().contains("facebook")) {
                albums.remove(i);
                albums.add(0, album);
                break;
            }
        }

        for (int i = 0; i < albums.size(); i++) {
            Album album = albums.get(i);
            if (album.name.toLowerCase().contains("whatsapp")) {
                albums.remove(i);
                albums.add(0, album);
                break;
            }
        }

        for (int i = 0; i < albums.size(); i++) {
            Album album = albums.get(i);
            if (album.name.toLowerCase().contains("camera")) {
                albums.remove(i);
                albums.add(0, album);
                break;
            }
        }

        // The grid now shows albums until a category tab puts mAppAdapter back.
        mAppGridRecyclerView.setAdapter(new AlbumAdapter(getActivity(), albums, null));

        return;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only code 5, sent by handleGalleryClick, is handled; other codes are ignored.
        if (requestCode == 5) {
            // An empty results array, as when the request is cancelled, falls into the reject
            // branch.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Bundle args = new Bundle();
                args.putString("permission_for_gallery", "grant");
                mFirebaseAnalytics.logEvent("permission_CG", args);
                setAlbumAdapter();
            } else {
                Bundle args = new Bundle();
                args.putString("permission_for_gallery", "reject");
                mFirebaseAnalytics.logEvent("permission_CG", args);
                // An empty album list replaces the category grid, so the user needs a category tab
                // to bring the apps back.
                mAppGridRecyclerView.setAdapter(new AlbumAdapter(getActivity(), new ArrayList<Album>(), null));
            }
            return;
        }

    }
}
