/* Stand-in for a Firebase Realtime Database location: see FirebaseDatabase. */
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }

    /** A child with a new key that sorts after every key that push gave before. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.getInstance().pushKey());
    }

    public String getKey() {
        return key();
    }

    /** Stores the value (null removes the node) and tells the listeners at, above and under this location. */
    public void setValue(Object value) {
        FirebaseDatabase.getInstance().set(path, value);
    }

    /** Accepted: this stand-in has no network to fall back from. */
    public void keepSynced(boolean keepSynced) {
    }
}
