/*
 * Plays online games between two MainActivity instances started in one test, one signed in as
 * alice and one as bob, and checks that moves, turns, restarts, invitations and leaving a room
 * stay in step on both. Helpers tap through the menus and then answer each device's waiting-room,
 * opponent-picker or invitation screen, each answer consuming that device's next started intent.
 * opener() is the common check that both boards agree and exactly one side may move; tests call it
 * after a game starts or restarts.
 */
package app.lormerio.tictactoe_n;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.games.InvitationsClient;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Online games, invitations and leaving a room: two activities stand for the devices of alice and
 * bob.
 */
public class OnlineGameTest extends AppTestBase {

    /**
     * The controllers drive each device's lifecycle; alice and bob are their activities.
     */
    ActivityController<MainActivity> aliceDevice, bobDevice;
    MainActivity alice, bob;

    @Before
    public void signInBoth() {
        aliceDevice = launch();
        bobDevice = launch();
        alice = aliceDevice.get();
        bob = bobDevice.get();
        // Both sign in before every test, which leaves both on the play screen.
        signIn(alice, "alice");
        signIn(bob, "bob");
    }

    static void waitingRoomReturns(MainActivity... players) {
        for (MainActivity player : players) {
            // Each answer takes that player's next started intent and must find the waiting room
            // there.
            answer(player, RealTimeMultiplayerClient.ACTION_SHOW_WAITING_ROOM, Activity.RESULT_OK, null);
            assertScreen(player, R.id.screen_game);
        }
    }

    void quickGame() {
        for (MainActivity player : new MainActivity[]{alice, bob}) {
            // Both players join before either waiting room is answered.
            tap(player, R.id.playgame);
            tap(player, R.id.button_quick_game);
            assertScreen(player, R.id.screen_wait);
        }
        waitingRoomReturns(alice, bob);
    }

    /** The one side that may move; fails unless exactly one may and both boards agree. */
    MainActivity opener() {
        // A side may move when its myTurn equals currentTurn; e.g. with currentTurn 1 on both and
        // only alice's myTurn equal to 1, alice is returned.
        boolean aliceMoves = alice.myTurn == alice.currentTurn, bobMoves = bob.myTurn == bob.currentTurn;
        assertNotEquals("exactly one side may move", aliceMoves, bobMoves);
        assertEquals(alice.currentTurn, bob.currentTurn);
        assertTrue(Arrays.deepEquals(alice.board, bob.board));
        return aliceMoves ? alice : bob;
    }

    /** first takes the top row while second plays the middle one; both then show the winner screen. */
    static void winsTheTopRow(MainActivity first, MainActivity second) {
        // Each move must reach the other board for the next tap there to be in turn.
        tapCells(first, R.id.po1);
        tapCells(second, R.id.po4);
        tapCells(first, R.id.po2);
        tapCells(second, R.id.po5);
        tapCells(first, R.id.po3);
        // Covers the delay before the winner screen.
        later(3);
    }

    void invite(MainActivity inviter, String invitee) {
        tap(inviter, R.id.playgame);
        tap(inviter, R.id.button_invite_players);
        // The picked opponents go back in the players extra.
        ArrayList<String> players = new ArrayList<>(Arrays.asList(invitee));
        answer(inviter, RealTimeMultiplayerClient.ACTION_SELECT_OPPONENTS, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("players", players));
    }

    @Test
    public void aQuickGameIsPlayedOnBothBoards() {
        quickGame();
        MainActivity first = opener(), second = first == alice ? bob : alice;
        assertEquals("Your First Turn", first.turn.getText().toString());

        // po9 comes straight after po1, while it is still second's turn.
        tap(first, R.id.po1);
        tap(first, R.id.po9); // out of turn
        assertEquals("Its not your turn", ShadowToast.getTextOfLatestToast());
        tapCells(second, R.id.po4);
        tapCells(first, R.id.po2);
        tapCells(second, R.id.po5);
        tapCells(first, R.id.po3);
        assertTrue(Arrays.deepEquals(first.board, second.board));
        // po9's cell stays empty, so the out-of-turn tap placed nothing.
        assertEquals(0, second.board[2][2]);
        assertEquals("You won", first.winner.getText().toString());
        assertEquals("You lost", second.winner.getText().toString());
        // Only the winner earns the ten coins.
        assertEquals(10, first.coins);
        assertEquals(0, second.coins);
    }

    @Test
    public void everyRestartLeavesExactlyOneOpenerWhicheverSideRestarts() {
        tap(bob, R.id.vs_human_offline2); // an offline game before leaves bob's turn behind
        // One offline move changes bob's turn state before the online game starts.
        tapCells(bob, R.id.po1);
        back(bob);
        quickGame();
        // Over twelve rounds restart alternates between the loser (even rounds) and the winner
        // (odd); opener() at the top of each round checks that one opener remains.
        for (int round = 0; round < 12; round++) {
            MainActivity first = opener(), second = first == alice ? bob : alice;
            winsTheTopRow(first, second);
            tap(round % 2 == 0 ? second : first, R.id.restart);
            assertScreen(alice, R.id.screen_game);
            assertScreen(bob, R.id.screen_game);
            // An empty top row shows the restart cleared both boards.
            assertArrayEquals(new int[3], alice.board[0]);
        }
        opener();
    }

    @Test
    public void malformedOrOutOfRangeMessagesAreIgnored() {
        quickGame();
        MainActivity first = opener(), second = first == alice ? bob : alice;
        // Row 3 lies off the board, a turn lacks j, the text is not JSON, 7 is outside the turn
        // values, and a first-turn message has no value; none may change the game.
        for (String data : new String[]{"{\"type\":\"turn\",\"i\":3,\"j\":0}", "{\"type\":\"turn\",\"i\":0}",
                "not json", "{\"type\":\"firstturn\",\"turn\":7}", "{\"type\":\"firstturn\"}"}) {
            // Delivered straight to second's listener as if first had sent them.
            second.mOnRealTimeMessageReceivedListener.onRealTimeMessageReceived(
                    new RealTimeMessage(first.mMyId, data.getBytes()));
        }
        // The same side still opens and the boards still agree.
        assertEquals(first, opener());
    }

    @Test
    public void anInvitationIsAcceptedFromThePopup() {
        // bob waits on the play screen, where the invitation popup can appear.
        tap(bob, R.id.playgame);
        invite(alice, "bob");
        assertTrue(bob.findViewById(R.id.invitation_popup).isShown());
        assertEquals("alice " + bob.getString(R.string.is_inviting_you),
                ((TextView) bob.findViewById(R.id.incoming_invitation_text)).getText().toString());
        tap(bob, R.id.button_accept_popup_invitation);
        waitingRoomReturns(alice, bob);
        opener();
    }

    @Test
    public void anInvitationIsAcceptedFromTheInbox() {
        invite(alice, "bob");
        tap(bob, R.id.playgame);
        tap(bob, R.id.button_see_invitations);
        // peek leaves the inbox intent queued, so answer() can still take and check it.
        Intent inbox = shadowOf(bob).peekNextStartedActivityForResult().intent;
        ArrayList<Invitation> pending = inbox.getParcelableArrayListExtra(InvitationsClient.EXTRA_INVITATIONS);
        assertEquals("alice", pending.get(0).getInviter().getDisplayName());
        answer(bob, InvitationsClient.ACTION_SHOW_INVITATIONS, Activity.RESULT_OK,
                new Intent().putExtra(Multiplayer.EXTRA_INVITATION, pending.get(0)));
        waitingRoomReturns(alice, bob);
        opener();
    }

    @Test
    public void anInvitationInTheActivationHintIsAcceptedOnConnect() {
        // The invitation arrives while bob is paused; on resume bob joins it without a tap.
        bobDevice.pause();
        invite(alice, "bob");
        bobDevice.resume();
        idle();
        waitingRoomReturns(alice, bob);
        opener();
    }

    @Test
    public void backOrStoppingLeavesTheRoom() {
        quickGame();
        // Back during a game leaves the room: alice is on the play screen with no room id.
        back(alice);
        assertScreen(alice, R.id.playgameScreen);
        assertNull(alice.mRoomId);
        // Seen from bob, every other participant must have stopped being joined.
        for (Participant participant : bob.mParticipants) {
            if (!participant.getParticipantId().equals(bob.mMyId)) {
                assertNotEquals(Participant.STATUS_JOINED, participant.getStatus());
            }
        }

        // Pausing then stopping bob's activity leaves the room as well.
        bobDevice.pause().stop();
        idle();
        assertNull(bob.mRoomId);
    }

    @Test
    public void homeOrBackFromTheWinnerScreenLeavesTheRoom() {
        quickGame();
        MainActivity first = opener(), second = first == alice ? bob : alice;
        winsTheTopRow(first, second);
        // One player leaves with home and the other with back; both must end up out of the room.
        tap(first, R.id.home);
        back(second);
        for (MainActivity player : new MainActivity[]{first, second}) {
            assertScreen(player, R.id.playgameScreen);
            assertNull(player.mRoomId);
        }
    }

    @Test
    public void acceptingAnInvitationWhoseRoomIsGoneShowsTheGameProblem() {
        tap(bob, R.id.playgame);
        invite(alice, "bob");
        // alice cancels her waiting room, so the room bob is invited to is gone.
        shadowOf(alice).receiveResult(shadowOf(alice).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        bob.findViewById(R.id.button_accept_popup_invitation).performClick();
        idle();
        // bob sees the game-problem alert and stays on the play screen.
        assertEquals(bob.getString(R.string.game_problem),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertScreen(bob, R.id.playgameScreen);
    }
}
