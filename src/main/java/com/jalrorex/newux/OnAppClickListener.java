/*
 * Callback for a tap on an app, identified by category and app index.
 */
package com.jalrorex.newux;

public interface OnAppClickListener {
    public void onAppClick(int catIndex, int appIndex);
}
