/* Stand-in for a Firebase Realtime Database error: this in-memory stand-in never cancels a listener. */
package com.google.firebase.database;

public class DatabaseError {

    public DatabaseException toException() {
        return new DatabaseException(toString());
    }
}
