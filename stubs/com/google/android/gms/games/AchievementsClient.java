// Stand-in for Play Games' AchievementsClient (com.google.android.gms.games): achievements are kept
// by the in-process GamesServer. The achievements screen is the host's: its Intent carries the
// player's unlocked achievement ids under EXTRA_UNLOCKED for the screen to list.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {

    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String EXTRA_UNLOCKED = "unlocked";

    private final GamesServer server;
    private final GoogleSignInAccount account;

    AchievementsClient(GamesServer server, GoogleSignInAccount account) {
        this.server = server;
        this.account = account;
    }

    /**
     * Records the unlock in this process's memory only; Play Games sends it to its servers.
     */
    public void unlock(String achievementId) {
        server.unlock(account.getId(), achievementId);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS)
                .putStringArrayListExtra(EXTRA_UNLOCKED, server.unlocked(account.getId())));
    }
}
