/*
 * A base Fragment whose album, item and data-observation hooks do nothing here; subclasses
 * override them, as RecentImageFragment does with observerData.
 */
package com.testing.unittesting.newtest;

import androidx.fragment.app.Fragment;

import com.jalrorex.ui.gallery.Album;
import com.lannolix.pojo.SPItem;

import java.util.ArrayList;

public class HomeFragment extends Fragment {

    public void showAlbum(ArrayList<Album> albumArrayList) {
    }

    public void show(SPItem appItem) {
    }

    public void observerData() {
    }
}
