// Stand-in for Play Games' RealTimeMultiplayerClient (com.google.android.gms.games), served by the
// in-process GamesServer. The opponent picker and the waiting room are the host's screens: the
// picker answers with the chosen player ids under "players"; the waiting room answers RESULT_OK,
// RESULT_CANCELED or GamesActivityResultCodes.RESULT_LEFT_ROOM.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class RealTimeMultiplayerClient {

    public static final String ACTION_SELECT_OPPONENTS = "com.google.android.gms.games.SELECT_OPPONENTS";
    public static final String ACTION_SHOW_WAITING_ROOM = "com.google.android.gms.games.SHOW_WAITING_ROOM";

    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    private final GamesServer server;
    private final GoogleSignInAccount account;

    RealTimeMultiplayerClient(GamesServer server, GoogleSignInAccount account) {
        this.server = server;
        this.account = account;
    }

    /**
     * Runs the server call on this thread and returns a task that has already succeeded, whereas
     * the Play Games client completes it later.
     */
    public Task<Void> create(RoomConfig config) {
        server.create(account.getId(), account.getDisplayName(), config);
        return Tasks.forResult(null);
    }

    public Task<Void> join(RoomConfig config) {
        server.join(account.getId(), account.getDisplayName(), config);
        return Tasks.forResult(null);
    }

    public Task<Void> leave(RoomConfig config, String roomId) {
        server.leave(account.getId(), config, roomId);
        return Tasks.forResult(null);
    }

    public Task<Integer> sendReliableMessage(byte[] data, String roomId, String recipientParticipantId,
                                             ReliableMessageSentCallback callback) {
        // The token comes straight from the in-process server, in a task that has already
        // finished.
        return Tasks.forResult(server.send(account.getId(), data, roomId, recipientParticipantId, callback));
    }

    public Task<Intent> getSelectOpponentsIntent(int minPlayers, int maxPlayers) {
        return Tasks.forResult(new Intent(ACTION_SELECT_OPPONENTS)
                .putExtra("min_players", minPlayers).putExtra("max_players", maxPlayers));
    }

    public Task<Intent> getWaitingRoomIntent(Room room, int minParticipantsToStart) {
        return Tasks.forResult(new Intent(ACTION_SHOW_WAITING_ROOM)
                .putExtra("room_id", room.getRoomId()).putExtra("min_participants_to_start", minParticipantsToStart));
    }
}
