// Stand-in for Play Games' Participant (com.google.android.gms.games.multiplayer): one seat of a
// room of the in-process room server (see GamesServer), as it stood when the room was handed out.
package com.google.android.gms.games.multiplayer;

public class Participant {

    public static final int STATUS_JOINED = 2;
    public static final int STATUS_LEFT = 4;

    private final String participantId;
    private final String displayName;
    private final int status;

    public Participant(String participantId, String displayName, int status) {
        this.participantId = participantId;
        this.displayName = displayName;
        this.status = status;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getStatus() {
        return status;
    }
}
