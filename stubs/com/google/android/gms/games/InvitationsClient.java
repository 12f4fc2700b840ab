// Stand-in for Play Games' InvitationsClient (com.google.android.gms.games), served by the
// in-process GamesServer. The invitation inbox is the host's screen: its Intent carries the player's
// pending invitations under EXTRA_INVITATIONS, and the screen answers with the one picked under
// Multiplayer.EXTRA_INVITATION.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class InvitationsClient {

    public static final String ACTION_SHOW_INVITATIONS = "com.google.android.gms.games.SHOW_INVITATIONS";
    public static final String EXTRA_INVITATIONS = "invitations";

    private final GamesServer server;
    private final GoogleSignInAccount account;

    InvitationsClient(GamesServer server, GoogleSignInAccount account) {
        this.server = server;
        this.account = account;
    }

    public Task<Void> registerInvitationCallback(InvitationCallback callback) {
        server.registerInvitationCallback(account.getId(), callback);
        return Tasks.forResult(null);
    }

    public Task<Boolean> unregisterInvitationCallback(InvitationCallback callback) {
        server.unregisterInvitationCallback(account.getId(), callback);
        // Resolves true even when the callback was not the one registered, and that callback then
        // stays registered; the Play Games client resolves false for a callback it did not hold.
        return Tasks.forResult(true);
    }

    public Task<Intent> getInvitationInboxIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_INVITATIONS)
                .putParcelableArrayListExtra(EXTRA_INVITATIONS, server.pendingInvitations(account.getId())));
    }
}
