// Stand-in for Google sign-in's GoogleSignInOptions (com.google.android.gms.auth.api.signin).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    /**
     * Holds no scopes or settings, unlike Google's.
     */
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }
}
