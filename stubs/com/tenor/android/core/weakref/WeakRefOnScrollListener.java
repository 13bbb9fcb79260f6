/*
 * Stand-in for the Tenor GIF SDK's WeakRefOnScrollListener: a RecyclerView scroll listener that
 * holds its owner (e.g. a fragment) only weakly, so the listener does not keep it alive.
 */
package com.tenor.android.core.weakref;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public abstract class WeakRefOnScrollListener<T> extends RecyclerView.OnScrollListener {

    private final WeakReference<T> mWeakRef;

    public WeakRefOnScrollListener(T owner) {
        mWeakRef = new WeakReference<>(owner);
    }

    public WeakReference<T> getWeakRef() {
        return mWeakRef;
    }
}
