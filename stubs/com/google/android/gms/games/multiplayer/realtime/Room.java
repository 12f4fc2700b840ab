// Stand-in for Play Games' Room (com.google.android.gms.games.multiplayer.realtime): a room of the
// in-process room server (see GamesServer), as it stood when it was handed out.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.Map;

public class Room {

    private final String roomId;
    private final ArrayList<Participant> participants;
    private final Map<String, String> participantIdsByPlayerId;

    public Room(String roomId, ArrayList<Participant> participants, Map<String, String> participantIdsByPlayerId) {
        this.roomId = roomId;
        this.participants = participants;
        this.participantIdsByPlayerId = participantIdsByPlayerId;
    }

    public String getRoomId() {
        return roomId;
    }

    public ArrayList<Participant> getParticipants() {
        return new ArrayList<>(participants);
    }

    public String getParticipantId(String playerId) {
        return participantIdsByPlayerId.get(playerId);
    }
}
