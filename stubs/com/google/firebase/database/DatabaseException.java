// Stand-in for the Firebase Realtime Database's DatabaseException (firebase-database, served by no
// registry here); DatabaseError.toException() gives one.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
