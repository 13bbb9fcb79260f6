/*
 * Wraps AsyncQueryHandler over the given ContentResolver; its completion callback only calls the
 * base implementation, so results get no further handling here.
 */
package com.jalrorex.ui.gallery;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

public class MyQueryHandler extends AsyncQueryHandler {

    public MyQueryHandler(ContentResolver cr) {
        super(cr);
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        super.onQueryComplete(token, cookie, cursor);
    }
}
