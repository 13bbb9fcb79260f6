package com.jalrorex.utils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

/**
 * Callbacks of OUtils' Realtime Database and Remote Config reads.
 */
public interface IODataBaseListner {

    void onSuccess(DataSnapshot dataSnapshot);

    void onError(DatabaseError error);

    void onRempteConfigSuccess();
}
