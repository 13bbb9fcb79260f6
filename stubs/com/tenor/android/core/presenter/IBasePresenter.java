/*
 * Stand-in for the Tenor GIF SDK's IBasePresenter: a presenter that reports to a view of type V.
 */
package com.tenor.android.core.presenter;

import com.tenor.android.core.view.IBaseView;

public interface IBasePresenter<V extends IBaseView> {
}
