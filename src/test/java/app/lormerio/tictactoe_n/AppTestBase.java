/*
 * Gives the test classes shared steps for driving MainActivity under Robolectric: launching it
 * through its lifecycle, tapping only views that are shown, pressing back, and answering
 * activities it starts for a result. Every action is followed by running the main looper, so
 * assertions see the activity's reaction. Before each test, media playback gets empty media info
 * and any Google sign-in is cleared, so a signed-in account does not leak from one test into the
 * next.
 */
package app.lormerio.tictactoe_n;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

/** Starts MainActivity as a device does and plays the user and the host's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void freshDevice() {
        // The device's media decoder is the host's part.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // No account is left signed in by an earlier test.
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
    }

    /**
     * Opens the named preferences file the tests pass from MainActivity's constants, so a test can
     * seed values before launch or read what the activity saved.
     */
    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static ActivityController<MainActivity> launch() {
        // setup() runs create, start, post-create, resume and visible, so the returned activity
        // already shows its first screen.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static void idle() {
        // Runs the tasks already due on the main looper without moving its clock, so delayed posts
        // stay pending.
        shadowOf(getMainLooper()).idle();
    }

    static void later(int seconds) {
        // Moves the main looper clock forward and runs what falls due, for steps the activity
        // posts with a delay, such as the pause before the winner screen.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** A tap on a view that the user can see. */
    static void tap(MainActivity activity, int id) {
        // Failing on a hidden view keeps a test from passing through a control the user could not
        // reach; the message names the view's resource entry.
        assertTrue(activity.getResources().getResourceEntryName(id) + " is shown",
                activity.findViewById(id).isShown());
        activity.findViewById(id).performClick();
        idle();
    }

    static void back(MainActivity activity) {
        // Only a key-down is sent, so the screen checks after back() rely on the activity acting
        // on the down event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    static void tapCells(MainActivity activity, int... cells) {
        for (int cell : cells) {
            tap(activity, cell);
        }
    }

    static void assertScreen(MainActivity activity, int screen) {
        // Entry names instead of raw ids make a failure readable; mCurScreen and the view's
        // visibility must both agree.
        assertEquals(activity.getResources().getResourceEntryName(screen),
                activity.getResources().getResourceEntryName(activity.mCurScreen));
        assertTrue(activity.findViewById(screen).isShown());
    }

    /** Answers the host's screen that the activity started last, checking which one it was. */
    static Intent answer(MainActivity activity, String action, int resultCode, Intent data) {
        // Each call consumes the next intent started for a result, so answers must follow the
        // order in which the activity started them.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        idle();
        return started.intent;
    }

    static void signIn(MainActivity activity, String accountName) {
        tap(activity, R.id.button_sign_in);
        // The account name comes back as the picked account, which the online tests then see as
        // the player's display name.
        answer(activity, GoogleSignInClient.ACTION_PICK_ACCOUNT, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName));
    }
}
