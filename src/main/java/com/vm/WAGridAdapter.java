/*
 * A read-only grid adapter that shows one image per file in a pack's list, with no click handling.
 * Each binding looks for a copy of the file in the app's cache under the pack's name and loads the
 * cached copy when one exists.
 */
package com.vm;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalbeza.main.R;
import com.vm.pojo.TestRootItem;

import java.io.File;

public class WAGridAdapter extends RecyclerView.Adapter<WAGridAdapter.ViewHolder> {

    Context mContext;
    private TestRootItem mTestRootItem;

    /**
     * Returns the file from the pack's list, not the cached copy that binding may have chosen for
     * that position.
     */
    public File getValueAt(int position) {
        return mTestRootItem.list.get(position);
    }

    public WAGridAdapter(Context mContext, TestRootItem testRootItem) {
        mTestRootItem = testRootItem;
        this.mContext = mContext;
    }

    public void update(TestRootItem testRootItem) {
        this.mTestRootItem = testRootItem;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.wa_sticker_list_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        File file = mTestRootItem.list.get(position);
        // prefer the cached copy of the sticker if one exists
        String checkPath = holder.mView.getContext().getCacheDir() + "/pack/" + mTestRootItem.name + "/" + file.getName();
        File f = new File(checkPath);
        if (f.exists()) {
            holder.mFile = f;
        } else {
            holder.mFile = file;
        }
        // The view id carries the adapter position for any code that reads it later.
        holder.mView.setId(position);
        // The chosen file's path becomes a file URI for the drawee view.
        Uri u = Uri.parse("file://" + holder.mFile);
        holder.mCatImage.setImageURI(u);
    }

    @Override
    public int getItemCount() {
        // A null pack gives an empty grid instead of failing.
        if (mTestRootItem == null) {
            return 0;
        }
        return mTestRootItem.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView mCatImage;
        public final View mView;
        public File mFile;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mCatImage = view.findViewById(R.id.sticker_pack_list_item_image);
        }
    }
}
