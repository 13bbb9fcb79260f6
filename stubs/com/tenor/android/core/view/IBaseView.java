/*
 * Stand-in for the Tenor GIF SDK's IBaseView: a view a presenter reports to. The presenters take
 * their Context from it.
 */
package com.tenor.android.core.view;

import android.content.Context;

public interface IBaseView {

    Context getContext();
}
