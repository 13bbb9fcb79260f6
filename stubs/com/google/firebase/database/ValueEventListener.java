// Stand-in for the Firebase Realtime Database's ValueEventListener (firebase-database, served by no
// registry here).
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
