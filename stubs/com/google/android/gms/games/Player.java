// Stand-in for Play Games' Player (com.google.android.gms.games): the signed-in account's player.
package com.google.android.gms.games;

public class Player {

    private final String playerId;

    Player(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerId() {
        return playerId;
    }
}
