package com.firebase.ui.auth;

import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for FirebaseUI Auth's sign-in screens, which are not served here (a sign-in service).
 * The sign-in intent names no screen: it stands for the sign-in step, which a run or a test
 * performs with {@link #signIn} (or {@link #signInFailed}) before handing its result data back to
 * the activity that started the intent.
 */
public class AuthUI {

    public static final String ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN";
    public static final String EXTRA_PROVIDERS = "com.firebase.ui.auth.PROVIDERS";

    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /**
     * The sign-in step: signs the account in on {@link FirebaseAuth} and gives the result data
     * that the sign-in screens return with RESULT_OK.
     */
    public static Intent signIn(String email, String displayName, boolean emailVerified) {
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser(email, displayName, emailVerified));
        return new Intent().putExtra(IdpResponse.EXTRA_EMAIL, email);
    }

    /** The sign-in step failing: nobody is signed in, and the result data carries the error. */
    public static Intent signInFailed(String error) {
        return new Intent().putExtra(IdpResponse.EXTRA_ERROR, error);
    }

    public class SignInIntentBuilder {

        private boolean smartLockEnabled = true;
        private final ArrayList<String> providers = new ArrayList<>();

        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            smartLockEnabled = enabled;
            return this;
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> configs) {
            providers.clear();
            for (IdpConfig config : configs) providers.add(config.providerId);
            return this;
        }

        public Intent build() {
            return new Intent(ACTION_SIGN_IN)
                    .putStringArrayListExtra(EXTRA_PROVIDERS, providers)
                    .putExtra("smartLock", smartLockEnabled);
        }
    }

    public static class IdpConfig {

        final String providerId;

        IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public static class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig("password");
            }
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig("google.com");
            }
        }
    }
}
