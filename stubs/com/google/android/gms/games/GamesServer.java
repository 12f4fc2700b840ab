// Stand-in for Google Play Games' servers, the room server of real-time multiplayer among them: no
// Play Games server can be reached here. It lives in the process, one for each application (a
// process is a device), so two activities signed in as two players stand for two devices and play
// each other through it. Every callback and message is delivered on the main looper.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

final class GamesServer {

    /**
     * One server for each application context, held weakly. All of its state is gone when the
     * process ends, whereas Play Games keeps achievements and scores on Google's servers.
     */
    private static final Map<Context, GamesServer> SERVERS = new WeakHashMap<>();

    static GamesServer of(Activity activity) {
        Context application = activity.getApplicationContext();
        GamesServer server = SERVERS.get(application);
        if (server == null) {
            server = new GamesServer();
            SERVERS.put(application, server);
        }
        return server;
    }

    /** A player in a room. */
    private static final class Seat {
        final String playerId;
        final String displayName;
        final String participantId;
        final RoomConfig config;
        int status = Participant.STATUS_JOINED;

        Seat(String playerId, String displayName, String participantId, RoomConfig config) {
            this.playerId = playerId;
            this.displayName = displayName;
            this.participantId = participantId;
            this.config = config;
        }

        Participant participant() {
            return new Participant(participantId, displayName, status);
        }
    }

    private static final class ServerRoom {
        final String roomId;
        final int capacity;
        final boolean automatch;
        final List<Seat> seats = new ArrayList<>();

        ServerRoom(String roomId, int capacity, boolean automatch) {
            this.roomId = roomId;
            this.capacity = capacity;
            this.automatch = automatch;
        }

        Seat seatOf(String playerId) {
            for (Seat seat : seats) {
                if (seat.playerId.equals(playerId)) {
                    return seat;
                }
            }
            return null;
        }

        Seat joined(String participantId) {
            for (Seat seat : seats) {
                if (seat.participantId.equals(participantId) && seat.status == Participant.STATUS_JOINED) {
                    return seat;
                }
            }
            return null;
        }

        Room snapshot() {
            ArrayList<Participant> participants = new ArrayList<>();
            Map<String, String> ids = new HashMap<>();
            for (Seat seat : seats) {
                participants.add(seat.participant());
                ids.put(seat.playerId, seat.participantId);
            }
            return new Room(roomId, participants, ids);
        }
    }

    /** An invitation on its way to one player. */
    private static final class Invite {
        final Invitation invitation;
        final String inviteeId;
        final String roomId;

        Invite(Invitation invitation, String inviteeId, String roomId) {
            this.invitation = invitation;
            this.inviteeId = inviteeId;
            this.roomId = roomId;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, ServerRoom> rooms = new LinkedHashMap<>();
    private final Map<String, Invite> invites = new LinkedHashMap<>();
    private final Map<String, InvitationCallback> invitationCallbacks = new HashMap<>();
    private final Map<String, Invitation> activationHints = new HashMap<>();
    private final Map<String, Set<String>> achievements = new HashMap<>();
    private final Map<String, Map<String, Long>> bestScores = new HashMap<>();
    private int lastId;

    private void post(Runnable runnable) {
        main.post(runnable);
    }

    // ---------------------------------------------------------------- achievements and leaderboards

    void unlock(String playerId, String achievementId) {
        if (!achievements.containsKey(playerId)) {
            achievements.put(playerId, new LinkedHashSet<String>());
        }
        achievements.get(playerId).add(achievementId);
    }

    ArrayList<String> unlocked(String playerId) {
        Set<String> ids = achievements.get(playerId);
        return ids == null ? new ArrayList<String>() : new ArrayList<>(ids);
    }

    void submitScore(String playerId, String leaderboardId, long score) {
        if (!bestScores.containsKey(playerId)) {
            bestScores.put(playerId, new HashMap<String, Long>());
        }
        Long best = bestScores.get(playerId).get(leaderboardId);
        if (best == null || score > best) {
            bestScores.get(playerId).put(leaderboardId, score);
        }
    }

    Bundle bestScores(String playerId) {
        Bundle scores = new Bundle();
        Map<String, Long> best = bestScores.get(playerId);
        if (best != null) {
            for (Map.Entry<String, Long> entry : best.entrySet()) {
                scores.putLong(entry.getKey(), entry.getValue());
            }
        }
        return scores;
    }

    // ---------------------------------------------------------------- invitations

    void registerInvitationCallback(String playerId, InvitationCallback callback) {
        invitationCallbacks.put(playerId, callback);
    }

    void unregisterInvitationCallback(String playerId, InvitationCallback callback) {
        if (invitationCallbacks.get(playerId) == callback) {
            invitationCallbacks.remove(playerId);
        }
    }

    /** The invitation that reached this player while no callback was registered, handed once. */
    Invitation takeActivationHint(String playerId) {
        return activationHints.remove(playerId);
    }

    ArrayList<Invitation> pendingInvitations(String playerId) {
        ArrayList<Invitation> pending = new ArrayList<>();
        for (Invite invite : invites.values()) {
            if (invite.inviteeId.equals(playerId)) {
                pending.add(invite.invitation);
            }
        }
        return pending;
    }

    // ---------------------------------------------------------------- rooms

    void create(String playerId, String displayName, RoomConfig config) {
        Bundle criteria = config.getAutoMatchCriteria();
        List<String> invitees = config.getInvitedPlayerIds();
        if (invitees.isEmpty() && criteria != null) {
            for (ServerRoom room : rooms.values()) {
                if (room.automatch && room.seats.size() < room.capacity && room.seatOf(playerId) == null) {
                    seat(room, playerId, displayName, config, true);
                    return;
                }
            }
        }
        // Only EXTRA_MAX_AUTOMATCH_PLAYERS is read from the criteria, and it fixes the room size.
        // The minimum player count and any exclusive bitmask are ignored, though Play Games
        // automatching uses them. For example, one invitee plus a maximum of 1 gives a capacity of
        // 3.
        int automatchPlayers = criteria == null ? 0 : criteria.getInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS);
        ServerRoom room = new ServerRoom("room_" + (++lastId), 1 + invitees.size() + automatchPlayers, criteria != null);
        rooms.put(room.roomId, room);
        Seat inviter = seat(room, playerId, displayName, config, true);
        for (String inviteeId : invitees) {
            Invitation invitation = new Invitation("invitation_" + (++lastId), inviter.participant());
            invites.put(invitation.getInvitationId(), new Invite(invitation, inviteeId, room.roomId));
            deliver(inviteeId, invitation);
        }
    }

    private void deliver(String inviteeId, final Invitation invitation) {
        final InvitationCallback callback = invitationCallbacks.get(inviteeId);
        if (callback == null) {
            activationHints.put(inviteeId, invitation);
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onInvitationReceived(invitation);
            }
        });
    }

    void join(String playerId, String displayName, final RoomConfig config) {
        Invite invite = invites.get(config.getInvitationId());
        ServerRoom room = invite == null || !invite.inviteeId.equals(playerId) ? null : rooms.get(invite.roomId);
        if (room == null || room.seats.size() >= room.capacity) {
            post(new Runnable() {
                @Override
                public void run() {
                    config.getRoomUpdateCallback().onJoinedRoom(GamesCallbackStatusCodes.INVALID_REAL_TIME_ROOM_ID, null);
                }
            });
            return;
        }
        invites.remove(config.getInvitationId());
        if (activationHints.get(playerId) == invite.invitation) {
            activationHints.remove(playerId);
        }
        seat(room, playerId, displayName, config, false);
    }

    /** Seats the player, answers the creator or joiner, and connects the room once it is full. */
    private Seat seat(ServerRoom room, String playerId, String displayName, final RoomConfig config, final boolean created) {
        // Participant ids run p_1, p_2 and so on by seat order and repeat in every room; Play
        // Games gives opaque ids.
        Seat seat = new Seat(playerId, displayName, "p_" + (room.seats.size() + 1), config);
        room.seats.add(seat);
        final Room snapshot = room.snapshot();
        post(new Runnable() {
            @Override
            public void run() {
                if (created) {
                    config.getRoomUpdateCallback().onRoomCreated(GamesCallbackStatusCodes.OK, snapshot);
                } else {
                    config.getRoomUpdateCallback().onJoinedRoom(GamesCallbackStatusCodes.OK, snapshot);
                }
            }
        });
        if (room.seats.size() == room.capacity) {
            for (final Seat member : room.seats) {
                final List<String> others = new ArrayList<>();
                for (Seat other : room.seats) {
                    if (other != member) {
                        others.add(other.participantId);
                    }
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        RoomStatusUpdateCallback status = member.config.getRoomStatusUpdateCallback();
                        if (status != null) {
                            status.onPeerJoined(snapshot, others);
                            status.onConnectedToRoom(snapshot);
                        }
                        member.config.getRoomUpdateCallback().onRoomConnected(GamesCallbackStatusCodes.OK, snapshot);
                    }
                });
            }
        }
        return seat;
    }

    void leave(String playerId, final RoomConfig config, final String roomId) {
        ServerRoom room = rooms.get(roomId);
        Seat leaver = room == null ? null : room.seatOf(playerId);
        if (leaver != null && leaver.status == Participant.STATUS_JOINED) {
            leaver.status = Participant.STATUS_LEFT;
            final Room snapshot = room.snapshot();
            final List<String> left = Collections.singletonList(leaver.participantId);
            boolean anyoneLeft = false;
            for (final Seat member : room.seats) {
                if (member.status != Participant.STATUS_JOINED) {
                    continue;
                }
                anyoneLeft = true;
                post(new Runnable() {
                    @Override
                    public void run() {
                        RoomStatusUpdateCallback status = member.config.getRoomStatusUpdateCallback();
                        if (status != null) {
                            status.onPeerLeft(snapshot, left);
                            status.onPeersDisconnected(snapshot, left);
                        }
                    }
                });
            }
            if (!anyoneLeft) {
                close(room);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                config.getRoomUpdateCallback().onLeftRoom(GamesCallbackStatusCodes.OK, roomId);
            }
        });
    }

    /** Removes an empty room and withdraws the invitations to it. */
    private void close(ServerRoom room) {
        rooms.remove(room.roomId);
        for (Iterator<Invite> it = invites.values().iterator(); it.hasNext(); ) {
            final Invite invite = it.next();
            if (!invite.roomId.equals(room.roomId)) {
                continue;
            }
            it.remove();
            activationHints.remove(invite.inviteeId);
            final InvitationCallback callback = invitationCallbacks.get(invite.inviteeId);
            if (callback != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onInvitationRemoved(invite.invitation.getInvitationId());
                    }
                });
            }
        }
    }

    /**
     * Delivers a message to a joined participant, then tells the sender whether it went; returns
     * the message's token.
     */
    int send(String playerId, byte[] data, String roomId, final String recipientId,
             final RealTimeMultiplayerClient.ReliableMessageSentCallback sentCallback) {
        ServerRoom room = rooms.get(roomId);
        final Seat sender = room == null ? null : room.seatOf(playerId);
        final Seat recipient = room == null ? null : room.joined(recipientId);
        final boolean sent = sender != null && sender.status == Participant.STATUS_JOINED && recipient != null;
        final byte[] copy = data.clone();
        final int token = ++lastId;
        post(new Runnable() {
            @Override
            public void run() {
                if (sent && recipient.config.getOnMessageReceivedListener() != null) {
                    recipient.config.getOnMessageReceivedListener()
                            .onRealTimeMessageReceived(new RealTimeMessage(sender.participantId, copy));
                }
                sentCallback.onRealTimeMessageSent(sent ? GamesCallbackStatusCodes.OK
                        : GamesCallbackStatusCodes.REAL_TIME_MESSAGE_SEND_FAILED, token, recipientId);
            }
        });
        return token;
    }
}
