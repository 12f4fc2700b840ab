// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin): Google's servers and the
// device's accounts can't be had here. The account picker is the host's screen: whoever plays the
// user answers the sign-in Intent with a result that carries the chosen account's name under
// AccountManager.KEY_ACCOUNT_NAME. The account last signed in is kept while the process lives.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /** The account signed in on this device, or null. */
    static GoogleSignInAccount signedIn;

    private GoogleSignIn() {
    }

    /**
     * Ignores both arguments and builds a new client on each call; Google's version configures the
     * client from them.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null || name.isEmpty()) {
            return Tasks.forException(new ApiException(
                    new Status(CommonStatusCodes.CANCELED, "Sign-in was cancelled.")));
        }
        signedIn = new GoogleSignInAccount(name);
        return Tasks.forResult(signedIn);
    }
}
