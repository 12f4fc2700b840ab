// Stand-in for Play Games' GamesClient (com.google.android.gms.games): the activation hint holds an
// invitation that reached the player while no invitation callback was registered, handed once.
package com.google.android.gms.games;

import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesClient {

    private final GamesServer server;
    private final GoogleSignInAccount account;

    GamesClient(GamesServer server, GoogleSignInAccount account) {
        this.server = server;
        this.account = account;
    }

    public Task<Bundle> getActivationHint() {
        Invitation invitation = server.takeActivationHint(account.getId());
        if (invitation == null) {
            return Tasks.forResult(null);
        }
        Bundle hint = new Bundle();
        hint.putParcelable(Multiplayer.EXTRA_INVITATION, invitation);
        return Tasks.forResult(hint);
    }
}
