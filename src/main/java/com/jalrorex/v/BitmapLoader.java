/*
 * Runnable that, when run, has Glide decode the held byte array as a bitmap and show it in the
 * holder's oldImageView, loaded against the application context.
 */
package com.jalrorex.v;

import com.jalrorex.newux.GlideApp;
import com.jalrorex.ui.BaseApplication;

class BitmapLoader implements Runnable {
    final byte[] bytes;
    final CCoverFlowAdapter.MyViewHolder holder;

    BitmapLoader(final CCoverFlowAdapter.MyViewHolder holder, final byte[] bytes) {
        this.holder = holder;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        GlideApp.with(BaseApplication.getContext()).asBitmap().load(bytes).into(holder.oldImageView);
    }
}
