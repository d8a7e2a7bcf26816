package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's FirebaseUser (see {@link FirebaseAuth}): a signed-in
 * account. No e-mail is sent; a requested verification e-mail is only counted.
 */
public class FirebaseUser {

    private final String email;
    private final String displayName;
    private final boolean emailVerified;
    private int verificationEmailsRequested;

    public FirebaseUser(String email, String displayName, boolean emailVerified) {
        this.email = email;
        this.displayName = displayName;
        this.emailVerified = emailVerified;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public void sendEmailVerification() {
        verificationEmailsRequested++;
    }

    /** How many verification e-mails were asked for. */
    public int getVerificationEmailsRequested() {
        return verificationEmailsRequested;
    }
}
