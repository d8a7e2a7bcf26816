package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database SDK's ValueEventListener: gets the value of one
 * location (see {@link FirebaseDatabase}).
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
