package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication, which is not served here (a sign-in service): it only
 * keeps who is signed in, in this process. Nobody is signed in at start; the sign-in step of the
 * stand-in sign-in screens, com.firebase.ui.auth.AuthUI.signIn, signs a user in.
 */
public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void updateCurrentUser(FirebaseUser user) {
        currentUser = user;
    }

    public void signOut() {
        currentUser = null;
    }
}
