/*
 * Stand-in for the Tenor GIF SDK's BasePresenter: holds its view only weakly, so a pending request
 * does not keep a closed screen alive, and gives its subclasses a retrofit2 Callback that reaches
 * the view only while it still exists.
 */
package com.tenor.android.core.presenter.impl;

import com.tenor.android.core.presenter.IBasePresenter;
import com.tenor.android.core.response.BaseError;
import com.tenor.android.core.view.IBaseView;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BasePresenter<V extends IBaseView> implements IBasePresenter<V> {

    private final WeakReference<V> mWeakRef;

    public BasePresenter(V view) {
        mWeakRef = new WeakReference<>(view);
    }

    /** The view, or null once it is gone. */
    public V getView() {
        return mWeakRef.get();
    }

    public WeakReference<V> getWeakRef() {
        return mWeakRef;
    }

    /**
     * Hands a successful answer's body to success(view, body) and anything else to
     * failure(view, error), with the view read from the weak reference; nothing is called when
     * the view is gone.
     */
    protected abstract class BaseWeakRefCallback<T> implements Callback<T> {

        private final WeakReference<V> mViewRef;

        public BaseWeakRefCallback(WeakReference<V> viewRef) {
            mViewRef = viewRef;
        }

        public abstract void success(V view, T body);

        public abstract void failure(V view, BaseError error);

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            V view = mViewRef.get();
            if (view == null)
                return;
            if (response.isSuccessful())
                success(view, response.body());
            else
                failure(view, new BaseError());
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            V view = mViewRef.get();
            if (view == null)
                return;
            failure(view, new BaseError());
        }
    }
}
