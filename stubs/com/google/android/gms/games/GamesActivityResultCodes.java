// Stand-in for Play Games' GamesActivityResultCodes (com.google.android.gms.games).
package com.google.android.gms.games;

public final class GamesActivityResultCodes {

    /** The waiting room's answer when the player chose to leave the room. */
    public static final int RESULT_LEFT_ROOM = 10005;

    private GamesActivityResultCodes() {
    }
}
