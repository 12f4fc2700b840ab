// Stand-in for Google Play Games services' entry point (com.google.android.gms.games): it hands out
// clients for the signed-in account's player, all served by the in-process GamesServer.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Every client except PlayersClient reaches the one GamesServer of the activity's application, so
 * all activities in the process share achievements, scores, invitations and rooms.
 */
public final class Games {

    private Games() {
    }

    public static RealTimeMultiplayerClient getRealTimeMultiplayerClient(Activity activity, GoogleSignInAccount account) {
        return new RealTimeMultiplayerClient(GamesServer.of(activity), account);
    }

    public static InvitationsClient getInvitationsClient(Activity activity, GoogleSignInAccount account) {
        return new InvitationsClient(GamesServer.of(activity), account);
    }

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(GamesServer.of(activity), account);
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(GamesServer.of(activity), account);
    }

    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
        return new PlayersClient(account);
    }

    public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) {
        return new GamesClient(GamesServer.of(activity), account);
    }
}
