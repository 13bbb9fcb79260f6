/*
 * Click handler that passes its fixed bitmap through the adapter's STextView to mergeSticker,
 * which forwards it to the SActivity.
 */
package com.jalrorex.ui.custom;

import android.graphics.Bitmap;
import android.view.View;

class MergeStickerListener implements View.OnClickListener{
    final Bitmap bmp;
    final STextAdapter adapter;
    MergeStickerListener(final STextAdapter adapter, final Bitmap bmp){
        this.adapter = adapter;
        this.bmp = bmp;
    }
    @Override
    public void onClick(View view) {
        adapter.mTextCoverFlow.mergeSticker(bmp);
    }
}
