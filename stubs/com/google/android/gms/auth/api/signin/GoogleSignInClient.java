// Stand-in for Google sign-in's GoogleSignInClient (com.google.android.gms.auth.api.signin); see
// GoogleSignIn.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    /** The action of the host's account picker. */
    public static final String ACTION_PICK_ACCOUNT = "com.google.android.gms.auth.api.signin.PICK_ACCOUNT";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_PICK_ACCOUNT);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        // Answers at once from a static shared with GoogleSignIn, where the real client may finish
        // the task later.
        GoogleSignInAccount account = GoogleSignIn.signedIn;
        if (account == null) {
            return Tasks.forException(new ApiException(
                    new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "No account is signed in on this device.")));
        }
        return Tasks.forResult(account);
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedIn = null;
        return Tasks.forResult(null);
    }
}
