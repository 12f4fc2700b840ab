/*
 * Drives the offline two-player game and the menu screens of a launched MainActivity with visible
 * taps, then checks the shown screen, the board array, saved preferences and the drawables on the
 * marks. The board is indexed 0 to 8 in row order, so index k is row k / 3, column k % 3; CELLS
 * maps these indexes to the cell views and LINES lists the eight winning triples. Because the
 * opener is drawn at random, every game starts through offlineGame, which forces player 1 to move
 * first so the taps that follow have a known owner.
 */
package app.lormerio.tictactoe_n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The start, the offline game, profile pictures, settings and the back key. */
public class OfflineGameTest extends AppTestBase {

    /**
     * E.g. index 5 maps to po6, at row 1, column 2.
     */
    static final int[] CELLS = {R.id.po1, R.id.po2, R.id.po3, R.id.po4, R.id.po5, R.id.po6, R.id.po7, R.id.po8, R.id.po9};
    /**
     * Three rows, three columns, then the two diagonals.
     */
    static final int[][] LINES = {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {0, 3, 6}, {1, 4, 7}, {2, 5, 8}, {0, 4, 8}, {2, 4, 6}};

    /** Starts an offline round in which player 1 opens, from the sign-in or the play screen. */
    static MainActivity offlineGame(MainActivity activity) {
        // Picks whichever offline button is shown, since tap() fails on a hidden view.
        tap(activity, activity.findViewById(R.id.vs_human_offline).isShown() ? R.id.vs_human_offline : R.id.vs_human_offline2);
        assertScreen(activity, R.id.screen_game);
        activity.currentTurn = 1; // the opener is drawn at random
        return activity;
    }

    static int shownImage(MainActivity activity, int imageView) {
        // Compares the resource the drawable was made from, so tests check which picture is shown
        // rather than its pixels.
        return shadowOf(((ImageView) activity.findViewById(imageView)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsTheSignInScreenWithStoredCoinsAndSettings() {
        // Seeded before launch so the activity reads these values while it starts.
        prefs(MainActivity.PREFS_COINS_NAME).edit().putInt("coins", 120).commit();
        prefs(MainActivity.PREFS_SET_NAME).edit().putInt("sound", 1).putInt("vibrate", 1).commit();
        MainActivity activity = launch().get();

        assertScreen(activity, R.id.screen_sign_in);
        // The coin count appears on four labels; trim allows padding around the number.
        for (int label : new int[]{R.id.coinsbtn1, R.id.coinsbtn2, R.id.coinsbtn3, R.id.coinsbtn4}) {
            assertEquals("120", ((TextView) activity.findViewById(label)).getText().toString().trim());
        }
        assertTrue(((Switch) activity.findViewById(R.id.swtSound)).isChecked());
        assertTrue(((Switch) activity.findViewById(R.id.swtVibrate)).isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.swtMusic)).isChecked());
        assertFalse("music is off", activity.music.isPlaying());
        assertEquals(11, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(((TextView) activity.findViewById(R.id.adView)).getText().length() > 0);
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg.contains("test"));
    }

    @Test
    public void playerOneWinsAnOfflineGameAndEarnsCoins() {
        MainActivity activity = offlineGame(launch().get());
        // With player 1 opening, po1 takes player 1's mark and po4 player 2's.
        tapCells(activity, R.id.po1, R.id.po4);
        assertEquals(R.drawable.ic_player_one, shownImage(activity, R.id.po1Img));
        assertEquals(R.drawable.ic_player_two, shownImage(activity, R.id.po4Img));

        tap(activity, R.id.po1); // taken: nothing changes, player 1 still to move
        assertEquals(1, activity.currentTurn);
        assertEquals(R.drawable.ic_player_one, shownImage(activity, R.id.po1Img));

        // Player 1 completes the top row while player 2 holds po4 and po5.
        tapCells(activity, R.id.po2, R.id.po5, R.id.po3);
        assertEquals("Player 1 wins", activity.winner.getText().toString());
        // The winner screen follows only after a delay, hence three seconds on the clock.
        later(3);
        assertScreen(activity, R.id.winnerScreen);
        // One win on an empty store gives ten coins, both saved and shown on the label.
        assertEquals(10, prefs(MainActivity.PREFS_COINS_NAME).getInt("coins", 0));
        assertEquals("10", ((TextView) activity.findViewById(R.id.coinsbtn3)).getText().toString().trim());

        tap(activity, R.id.restart);
        assertScreen(activity, R.id.screen_game);
        // Restart puts the blank picture back on every cell.
        assertEquals(R.drawable.blank, shownImage(activity, R.id.po1Img));
        back(activity);
        assertScreen(activity, R.id.screen_sign_in);
    }

    @Test
    public void everyLineWinsAndPlayerTwoEarnsNothing() {
        MainActivity activity = launch().get();
        for (int[] line : LINES) {
            offlineGame(activity);
            // Index of the next cell player 2 may take, scanning upward from 0.
            int other = 0;
            // Player 1 plays the line; after each of its first two moves player 2 takes the lowest
            // free cell off the line. For {0, 4, 8}: player 1 plays 0, player 2 plays 1, player 1
            // plays 4, player 2 plays 2, player 1 plays 8.
            for (int k = 0; k < 3; k++) {
                tap(activity, CELLS[line[k]]);
                if (k < 2) {
                    // Skipping the line's cells keeps player 2 from blocking it; with only two
                    // stones player 2 cannot win first.
                    while (other == line[0] || other == line[1] || other == line[2]) {
                        other++;
                    }
                    // Post-increment so the next pick starts past this cell.
                    tap(activity, CELLS[other++]);
                }
            }
            assertEquals("Player 1 wins", activity.winner.getText().toString());
            later(3);
            assertScreen(activity, R.id.winnerScreen);
            // Home leads back to the sign-in screen, where the next loop turn starts a new game.
            tap(activity, R.id.home);
            assertScreen(activity, R.id.screen_sign_in);
        }
        offlineGame(activity);
        // Player 1 takes po1, po2 and po9 while player 2 fills the middle row po4, po5, po6.
        tapCells(activity, R.id.po1, R.id.po4, R.id.po2, R.id.po5, R.id.po9, R.id.po6);
        assertEquals("Player 2 wins", activity.winner.getText().toString());
        // Eight player-1 wins at ten coins each give 80; the player-2 win adds nothing.
        assertEquals(80, prefs(MainActivity.PREFS_COINS_NAME).getInt("coins", 0));
    }

    @Test
    public void aFullBoardRestartsButAWinOnTheLastCellIsAnnounced() {
        MainActivity activity = offlineGame(launch().get());
        // X O X / X O O / O X X: no line
        tapCells(activity, R.id.po1, R.id.po2, R.id.po3, R.id.po5, R.id.po4, R.id.po6, R.id.po8, R.id.po7, R.id.po9);
        // A full board without a line announces no winner and, after the delay, restarts on the
        // game screen with the cells emptied.
        assertEquals("", activity.winner.getText().toString());
        later(3);
        assertScreen(activity, R.id.screen_game);
        assertEquals(0, activity.board[2][2]);

        // The restart draws a new opener, so player 1 is forced again.
        activity.currentTurn = 1;
        // the ninth stone completes the right column
        tapCells(activity, R.id.po1, R.id.po2, R.id.po3, R.id.po4, R.id.po6, R.id.po5, R.id.po8, R.id.po7, R.id.po9);
        // Player 1's ninth stone completes po3, po6, po9, and the full board still counts as a win
        // rather than a draw.
        later(4);
        assertScreen(activity, R.id.winnerScreen);
        assertEquals("Player 1 wins", activity.winner.getText().toString());
    }

    /** Where a view lies in the window. */
    static RectF inWindow(View view, RectF part) {
        // getLocationInWindow gives the view's top-left, which turns a view-local rectangle into
        // window coordinates.
        int[] origin = new int[2];
        view.getLocationInWindow(origin);
        part.offset(origin[0], origin[1]);
        return part;
    }

    /** Where a mark's figure, the opaque part of its picture, is drawn in the window. */
    static RectF figure(ImageView mark) {
        Bitmap picture = ((BitmapDrawable) mark.getDrawable()).getBitmap();
        RectF drawn = new RectF();
        // Unions a 1 × 1 square for each pixel with any alpha, giving the figure's bounding box in
        // bitmap coordinates; the first union replaces the empty starting rectangle.
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                if (Color.alpha(picture.getPixel(x, y)) > 0) {
                    drawn.union(x, y, x + 1, y + 1);
                }
            }
        }
        // The image matrix applies the view's scaling from bitmap to view coordinates before the
        // window offset is added.
        mark.getImageMatrix().mapRect(drawn);
        return inWindow(mark, drawn);
    }

    /**
     * Native graphics mode gives the decoded pictures real pixels, which figure() needs to find
     * each mark's opaque part.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachMarkStandsOnItsOwnCellOnScreenAndATapOnItReachesThatCell() {
        MainActivity activity = offlineGame(launch().get());
        View window = activity.getWindow().getDecorView();
        // Bounds of the whole window; every figure and cell must lie inside it.
        RectF screen = new RectF(0, 0, window.getWidth(), window.getHeight());
        RectF[] cells = new RectF[9];
        for (int j = 0; j < 9; j++) {
            View cell = activity.getTextView(j / 3, j % 3);
            cells[j] = inWindow(cell, new RectF(0, 0, cell.getWidth(), cell.getHeight()));
            // setpos takes the margins from the whole display, so they count from its corner
            FrameLayout.LayoutParams margins = (FrameLayout.LayoutParams) cell.getLayoutParams();
            // Truncating to int matches because margins are whole pixels.
            assertEquals(margins.leftMargin, (int) cells[j].left);
            assertEquals(margins.topMargin, (int) cells[j].top);
        }
        // X O X / X O O / O X X: no line before the last cell
        for (int i : new int[] {0, 1, 2, 4, 3, 5, 7, 6, 8}) {
            // E.g. i = 5 is row 1, column 2.
            ImageView mark = activity.getImageView(i / 3, i % 3);
            // Measured before the tap, while the cell still shows its blank picture.
            RectF blank = figure(mark);
            assertTrue(screen.contains(blank) && screen.contains(cells[i]));
            for (int j = 0; j < 9; j++) {
                // Each figure may overlap only its own cell, so a finger on it cannot land on a
                // neighbour.
                assertEquals("figure " + i + " on cell " + j, i == j, RectF.intersects(blank, cells[j]));
            }
            // Touching the figure's centre through the window checks that the touch reaches the
            // cell beneath that mark.
            touch(window, blank.centerX(), blank.centerY());
            // Any nonzero value passes, since the player alternates with every move.
            assertNotEquals(0, activity.board[i / 3][i % 3]);
            assertNotEquals(R.drawable.blank, shownImage(activity, mark.getId()));
        }
    }

    /** Taps the picture at the position in the profile list, as a finger does. */
    static void tapPicture(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // An exact 1000 × 200 pass creates the item views and gives them bounds before the touch.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 200);
        // Null when the position is not laid out within that width; the tests only use positions 0
        // to 2.
        View item = list.getLayoutManager().findViewByPosition(position);
        // The item's centre in list coordinates, which dispatchTouchEvent on the list expects.
        touch(list, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
    }

    /** A finger's tap at a point of the view. */
    static void touch(View view, float x, float y) {
        // Down at 0 ms and up at 10 ms, far below the long-press timeout, so the detector sees a
        // single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void aPictureIsBoughtWithEnoughCoinsAndBecomesPlayerOnesMark() {
        prefs(MainActivity.PREFS_COINS_NAME).edit().putInt("coins", 150).commit();
        MainActivity activity = launch().get();
        tap(activity, R.id.profile);
        assertScreen(activity, R.id.profileScreen);

        // Position 0 is player 1's default picture and already owned, so submit shows and buy does
        // not.
        tapPicture(activity, 0);
        assertEquals(R.drawable.ic_player_one, shownImage(activity, R.id.PImage));
        assertTrue(activity.findViewById(R.id.submit_btn).isShown());
        assertFalse(activity.findViewById(R.id.buy_btn).isShown());

        // Position 1 is locked; buying it with 150 coins leaves 50, so this picture costs 100, and
        // its profile flag turns false.
        tapPicture(activity, 1);
        assertEquals(R.drawable.ic_surgeon, shownImage(activity, R.id.PImage));
        assertTrue(activity.findViewById(R.id.mslock).isShown());
        tap(activity, R.id.buy_btn);
        assertEquals("Image Purchase Success", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs(MainActivity.PREFS_PROFILE_NAME).getBoolean("ic_surgeon", true));
        assertEquals(50, prefs(MainActivity.PREFS_COINS_NAME).getInt("coins", 0));

        tapPicture(activity, 2); // 50 coins are too few
        tap(activity, R.id.buy_btn);
        assertEquals("Not enough money", ShadowToast.getTextOfLatestToast());
        // The failed purchase keeps the picture locked and the coins at 50.
        assertTrue(prefs(MainActivity.PREFS_PROFILE_NAME).getBoolean("ic_student", true));
        assertEquals(50, activity.coins);

        // Submitting the bought picture makes it player 1's mark in the next game.
        tapPicture(activity, 1);
        tap(activity, R.id.submit_btn);
        back(activity);
        offlineGame(activity);
        tap(activity, R.id.po5);
        assertEquals(R.drawable.ic_surgeon, shownImage(activity, R.id.po5Img));
    }

    @Test
    public void theMusicSwitchStartsAndStopsTheMenuTrack() {
        MainActivity activity = launch().get();
        tap(activity, R.id.setting);
        // Kept to check that it is released when the switch changes.
        MediaPlayer atStart = activity.music;

        // Turning music on releases the old player, in the END state, and starts a new looping
        // one.
        tap(activity, R.id.swtMusic);
        MediaPlayer on = activity.music;
        assertEquals(1, prefs(MainActivity.PREFS_SET_NAME).getInt("music", 0));
        assertTrue(on.isPlaying());
        assertTrue(on.isLooping());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(atStart).getState());

        // Turning it off releases that player too and saves 0.
        tap(activity, R.id.swtMusic);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(on).getState());
        assertEquals(0, prefs(MainActivity.PREFS_SET_NAME).getInt("music", 1));

        // With music on again, the game starts its own player, distinct from the menu track.
        tap(activity, R.id.swtMusic);
        back(activity);
        offlineGame(activity);
        assertTrue("the game track plays", activity.music.isPlaying());
        assertNotEquals(on, activity.music);
    }

    @Test
    public void aTapVibratesOnlyWithVibrateOn() {
        MainActivity activity = launch().get();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        offlineGame(activity);
        // Vibration starts off when nothing is saved, so a cell tap does not vibrate.
        tap(activity, R.id.po1);
        assertFalse(shadowOf(vibrator).isVibrating());

        back(activity);
        tap(activity, R.id.setting);
        tap(activity, R.id.swtVibrate);
        assertEquals(1, prefs(MainActivity.PREFS_SET_NAME).getInt("vibrate", 0));
        back(activity);
        offlineGame(activity);
        tap(activity, R.id.po1);
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void backLeadsEachScreenToTheMenuButTheWaitScreen() {
        MainActivity activity = launch().get();
        // Each menu button opens its screen, and back returns to the sign-in screen.
        for (int[] button : new int[][]{{R.id.setting, R.id.settingScreen}, {R.id.profile, R.id.profileScreen},
                {R.id.adv, R.id.adv_screen}}) {
            tap(activity, button[0]);
            assertScreen(activity, button[1]);
            back(activity);
            assertScreen(activity, R.id.screen_sign_in);
        }
        // The wait screen is entered directly; back leaves it in place.
        activity.switchToScreen(R.id.screen_wait);
        back(activity);
        assertScreen(activity, R.id.screen_wait);
    }
}
