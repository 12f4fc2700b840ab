// Stand-in for Google sign-in's GoogleSignInAccount (com.google.android.gms.auth.api.signin): the
// account chosen on the device's account picker, known by its name.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String name;

    GoogleSignInAccount(String name) {
        this.name = name;
    }

    /** The account's id, which the Play Games stand-ins take as the player's id. */
    public String getId() {
        return name;
    }

    /**
     * Returns the same name as getId, unlike Google's account, whose id and display name differ.
     */
    public String getDisplayName() {
        return name;
    }
}
