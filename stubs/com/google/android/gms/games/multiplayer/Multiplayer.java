// Stand-in for Play Games' Multiplayer constants (com.google.android.gms.games.multiplayer).
package com.google.android.gms.games.multiplayer;

public final class Multiplayer {

    /** The invitation in an activation hint or in the invitation inbox's result. */
    public static final String EXTRA_INVITATION = "invitation";
    public static final String EXTRA_MAX_AUTOMATCH_PLAYERS = "max_automatch_players";

    private Multiplayer() {
    }
}
