package com.jalrorex.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.jalrorex.s.OAppItem;
import com.jalrorex.ui.custom.ESViewData;

/**
 * Click callbacks of the category, app and sticker lists of the app catalogue.
 */
public interface OnStickerClickListener {

    void onStickerClick(View view, int index);

    void onStickerClick(View view, int catIndex, int appIndex);

    void onStickerClick(String url, String signature, OAppItem appItem);

    void onStickerClick(Bitmap bitmap, String appName);

    void onStickerClick(Bitmap bitmap);

    void onStickerClick(ESViewData viewData);
}
