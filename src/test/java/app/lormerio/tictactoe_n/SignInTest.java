/*
 * Checks sign-in, sign-out, and the leaderboard and achievement screens of MainActivity, answering
 * the account picker through AppTestBase. A sign-in lasts across launches within one test, so a
 * second launch reaches the play screen with no tap, while a sign-out makes the next launch start
 * signed out. The score test traces the rule for sending a best score: a win that lifts stored
 * coins above the saved best is sent and unlocks the matching achievements, and a later lower
 * total sends nothing.
 */
package app.lormerio.tictactoe_n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Sign-in, sign-out, leaderboard and achievements. */
public class SignInTest extends AppTestBase {

    @Test
    public void signInShowsThePlayScreenAndLaterStartsSignInSilently() {
        MainActivity activity = launch().get();
        assertScreen(activity, R.id.screen_sign_in);
        signIn(activity, "alice");
        assertScreen(activity, R.id.playgameScreen);

        // A second launch, with no tap, reaches the play screen by reusing the earlier sign-in.
        MainActivity later = launch().get();
        assertScreen(later, R.id.playgameScreen);
    }

    @Test
    public void aCancelledSignInShowsTheDialogAndStays() {
        MainActivity activity = launch().get();
        tap(activity, R.id.button_sign_in);
        answer(activity, GoogleSignInClient.ACTION_PICK_ACCOUNT,
                Activity.RESULT_CANCELED, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // A cancelled pick shows a dialog whose message mentions the cancel, and the screen does
        // not change.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("cancelled"));
        assertScreen(activity, R.id.screen_sign_in);
    }

    @Test
    public void signOutReturnsToSignInAndTheNextStartStaysSignedOut() {
        MainActivity activity = launch().get();
        signIn(activity, "alice");
        tap(activity, R.id.button_sign_out);
        assertScreen(activity, R.id.screen_sign_in);
        // The play button is hidden once signed out.
        assertFalse(activity.findViewById(R.id.playgame).isShown());

        MainActivity next = launch().get();
        assertScreen(next, R.id.screen_sign_in);
    }

    @Test
    public void leaderboardAndAchievementsOpenTheHostsScreens() {
        MainActivity activity = launch().get();
        signIn(activity, "alice");
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, hostScreen(activity, R.id.leaderboard).getAction());
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, hostScreen(activity, R.id.acheivment).getAction());
    }

    /** Wins an offline game as player 1 and returns to the play screen. */
    static void win(MainActivity activity) {
        OfflineGameTest.offlineGame(activity);
        // Player 1 takes the top row while player 2 holds po4 and po5.
        tapCells(activity, R.id.po1, R.id.po4, R.id.po2, R.id.po5, R.id.po3);
        later(3);
        // Home returns a signed-in user to the play screen.
        tap(activity, R.id.home);
    }

    static Intent hostScreen(MainActivity activity, int button) {
        tap(activity, button);
        // The intent the tapped button started, holding the data the host screen would show.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void aWinUnlocksAchievementsAndSendsOnlyANewBestScore() {
        // 190 stored plus a 10-coin win makes 200, a new best: saved as maxcoins, sent to the
        // leaderboard, and unlocking the 200 score achievement but not the 400 one.
        prefs(MainActivity.PREFS_COINS_NAME).edit().putInt("coins", 190).commit();
        MainActivity activity = launch().get();
        signIn(activity, "alice");
        win(activity);
        assertEquals("Update Lead", ShadowToast.getTextOfLatestToast());
        assertEquals(200, prefs(MainActivity.PREFS_COINS_NAME).getInt("maxcoins", 0));
        List<String> unlocked = hostScreen(activity, R.id.acheivment)
                .getStringArrayListExtra(AchievementsClient.EXTRA_UNLOCKED);
        // The login achievement is unlocked as well.
        assertTrue(unlocked.contains(activity.getString(R.string.achievement_loign)));
        assertTrue(unlocked.contains(activity.getString(R.string.achievement_score_200)));
        assertFalse(unlocked.contains(activity.getString(R.string.achievement_score_400)));
        Bundle scores = hostScreen(activity, R.id.leaderboard).getBundleExtra(LeaderboardsClient.EXTRA_SCORES);
        assertEquals(200, scores.getLong(activity.getString(R.string.leaderboard_first_level_cross)));

        // below the best sent before: nothing is sent
        prefs(MainActivity.PREFS_COINS_NAME).edit().putInt("coins", 0).commit();
        MainActivity next = launch().get();
        // Clears earlier toasts so a missing Update Lead toast can be detected.
        ShadowToast.reset();
        win(next);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(200, prefs(MainActivity.PREFS_COINS_NAME).getInt("maxcoins", 0));
        scores = hostScreen(next, R.id.leaderboard).getBundleExtra(LeaderboardsClient.EXTRA_SCORES);
        // The leaderboard still holds the earlier 200.
        assertEquals(200, scores.getLong(activity.getString(R.string.leaderboard_first_level_cross)));
    }
}
