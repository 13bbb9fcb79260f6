/*
 * Callback contract for sticker taps, overloaded by what the tap carries: a view with one index or
 * with category and item indices, a URL with its item, a bitmap with or without an app name, or
 * view data. onZalbeZaClick passes an app name, package id and type.
 */
package com.jalrorex.newux;

import android.graphics.Bitmap;
import android.view.View;

import com.jalrorex.ui.sp.ESSPViewData;
import com.lannolix.pojo.SPItem;
import com.lannolix.pojo.StickoAppItem;

public interface StickerClickListener {
    public void onStickerClick(View v, int catIndex, int itemIndex);
    public void onStickerClick(View v, int index);
    public void onStickerClick(String url, String mSTextAppName, StickoAppItem item);
    public void onStickerClick(Bitmap bitmap, String mSTextAppName);
    public void onStickerClick(Bitmap bitmap);
    public void onZalbeZaClick(String mSTextAppName, String packageId, String type);
    public void onStickerClick(ESViewDataNew _viewData);
    public void onStickerClick(ESSPViewData viewData);
    public void onStickerClick(String url, SPItem spItem);
}
