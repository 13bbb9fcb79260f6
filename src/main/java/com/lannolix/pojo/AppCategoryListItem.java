/*
 * Holds one category's name, sort index and app entries; categories compare by index, and reading
 * the app list sorts it in place.
 */
package com.lannolix.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class AppCategoryListItem implements Serializable, Comparable<AppCategoryListItem> {
    public String catName;
    public int index;

    public ArrayList<StickoAppItem> appList;

    public AppCategoryListItem()
    {
        appList=new ArrayList<>();

    }



    public void addApp(StickoAppItem app)
    {
        appList.add(app);
    }

    public ArrayList<StickoAppItem> getAppList()
    {

        // Sorts the stored list itself, so apps added later stay unsorted until the next call.
        Collections.sort(appList);
        return appList;
    }

    @Override
    public int compareTo(AppCategoryListItem obj) {
        if(index==obj.index)
            return 0;
        else if(index>obj.index)
            return 1;
        else
            return -1;
    }

}
