// Stand-in for Play Games' LeaderboardsClient (com.google.android.gms.games): the player's best
// score per leaderboard is kept by the in-process GamesServer. The leaderboards screen is the
// host's: its Intent carries a Bundle of leaderboard id to best score under EXTRA_SCORES.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {

    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    public static final String EXTRA_SCORES = "scores";

    private final GamesServer server;
    private final GoogleSignInAccount account;

    LeaderboardsClient(GamesServer server, GoogleSignInAccount account) {
        this.server = server;
        this.account = account;
    }

    /**
     * Only the highest score is kept, although a Play Games leaderboard can be set to rank lower
     * scores as better.
     */
    public void submitScore(String leaderboardId, long score) {
        server.submitScore(account.getId(), leaderboardId, score);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARDS)
                .putExtra(EXTRA_SCORES, server.bestScores(account.getId())));
    }
}
