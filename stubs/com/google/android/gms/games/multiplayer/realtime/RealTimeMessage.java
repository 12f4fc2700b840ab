// Stand-in for Play Games' RealTimeMessage (com.google.android.gms.games.multiplayer.realtime): a
// message delivered by the in-process room server (see GamesServer).
package com.google.android.gms.games.multiplayer.realtime;

public final class RealTimeMessage {

    private final String senderParticipantId;
    private final byte[] messageData;

    public RealTimeMessage(String senderParticipantId, byte[] messageData) {
        this.senderParticipantId = senderParticipantId;
        this.messageData = messageData;
    }

    public String getSenderParticipantId() {
        return senderParticipantId;
    }

    public byte[] getMessageData() {
        return messageData;
    }
}
