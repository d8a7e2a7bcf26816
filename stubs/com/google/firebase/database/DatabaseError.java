package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database SDK's DatabaseError. The in-memory database of
 * {@link FirebaseDatabase} has no server to refuse a write, so it never makes one.
 */
public class DatabaseError {

    private DatabaseError() {
    }
}
