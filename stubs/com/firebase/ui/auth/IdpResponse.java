package com.firebase.ui.auth;

import android.content.Intent;

/**
 * Stand-in for FirebaseUI Auth's IdpResponse (see {@link AuthUI}): the answer of the sign-in
 * step, read from its result data. A cancelled sign-in hands back no data, and so no response.
 */
public class IdpResponse {

    static final String EXTRA_EMAIL = "com.firebase.ui.auth.EMAIL";
    static final String EXTRA_ERROR = "com.firebase.ui.auth.ERROR";

    private IdpResponse() {
    }

    public static IdpResponse fromResultIntent(Intent data) {
        if (data == null || !(data.hasExtra(EXTRA_EMAIL) || data.hasExtra(EXTRA_ERROR))) return null;
        return new IdpResponse();
    }
}
