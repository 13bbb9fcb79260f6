/*
 * Binds one section row by clearing its title image, optionally colouring its background, and then
 * fetching in parallel every Firestore document that the item references. When all fetches
 * succeed, the callback rebuilds the item's child list from the snapshots, then shows and binds
 * the nested list and loads the title image from Firebase Storage. The boundItem field is shared
 * between bind and that asynchronous callback, so results arriving for an item the holder no
 * longer shows are dropped.
 */
package com.testing.unittesting.temp;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.utils.FirebaseUtil;
import com.jalrorex.utils.FormatUtil;
import com.jalrorex.utils.OUtils;
import com.jalrorex.v.SPRV;
import com.lannolix.pojo.SPItem;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;
import com.vm.WAUtil;

import java.util.ArrayList;
import java.util.List;

public class RVH extends RecyclerView.ViewHolder {
    public View mView;
    private SPRV recyclerView;
    private ImageView imageView;
    /**
     * Set on every bind and compared by reference in the fetch callback to detect a recycled
     * holder.
     */
    private SPItem boundItem;

    public RVH(View view) {
        super(view);
        this.mView = view;
        recyclerView = (SPRV)view.findViewById(R.id.sp_rv);
        imageView = (ImageView) view.findViewById(R.id.title_image);
    }

    public void bind(final SPItem mSPItem) {
        boundItem = mSPItem;
        // The image is only set again in setTitle after the fetches finish, so clearing it here
        // stops a recycled row from showing the previous item's title meanwhile.
        imageView.setImageDrawable(null);
        if(!FormatUtil.isNullOrEmpty(mSPItem.bg))
            mView.setBackgroundColor(FormatUtil.parseColor(mSPItem.bg));
        initChildList(mSPItem);
    }

    private void initChildList(final SPItem mSPItem) {
        // Read once before any fetch starts, and the same value is passed to every addSPItem call
        // for this item.
        final String countString = OUtils.getInstance().getRemoteStickerCount();
        final List<DocumentReference> list = mSPItem.list;
        List<Task<DocumentSnapshot>> tasks = new ArrayList<Task<DocumentSnapshot>>();
        // One get task per reference; with an empty list, whenAllSuccess completes at once with no
        // results and the nested list is hidden.
        for(DocumentReference documentReference : list){
           tasks.add(documentReference.get());
        }
        // Rebuild the child list once every referenced document has loaded.
        Tasks.whenAllSuccess(tasks)
                .addOnSuccessListener(new OnSuccessListener<List<Object>>() {
                    @Override
                    public void onSuccess(List<Object> list) {
                        // The holder may since have been recycled for another item.
                        if (boundItem != mSPItem) return;
                        mSPItem.clearList();
                       // whenAllSuccess returns results in task order, so children keep the order
                       // of the item's references.
                       for (DocumentSnapshot documentSnapshot : (List<DocumentSnapshot>)(List) list){
                           SPItem spItem = documentSnapshot.toObject(SPItem.class);
                           // toObject gives null for a document that does not exist, and such
                           // references are skipped.
                           if(spItem == null) continue;
                           // The document id is not a stored field, so it is copied onto the child
                           // by hand.
                           spItem.id = documentSnapshot.getId();
                           mSPItem.addSPItem(mView.getContext(), spItem, countString);
                       }
                        // Title and nested list are bound only when at least one child was added;
                        // otherwise the nested list is hidden.
                        if (!FormatUtil.isNullOrEmpty(mSPItem.splist)) {
                            setTitle(mSPItem);
                            recyclerView.setVisibility(View.VISIBLE);
                            recyclerView.bind(mSPItem);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void setTitle(SPItem mSPItem) {
        // Without a title icon the image stays empty from bind.
        if(FormatUtil.isNullOrEmpty(mSPItem.ic_title)) return;
        String string = WAUtil.getInstance().getTitle(mSPItem, imageView.getContext());
        StorageReference urlRef = FirebaseStorage.getInstance().getReference().child(string);
        FirebaseUtil.getInstance().loadImage(urlRef, imageView ,null);
    }

}
