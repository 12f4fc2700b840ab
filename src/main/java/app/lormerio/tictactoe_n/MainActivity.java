/*
 * Runs a 3x3 line game in one activity, played either by two people on one device or against one
 * remote player through the Play Games real-time multiplayer client, and adds settings, a coin
 * balance, buyable profile images, ads and achievement and leaderboard access. onCreate binds the
 * views, reads three preference files and lays the cells out from the screen size, and onResume
 * signs in silently so onConnected can build the game clients and show the play screen. An online
 * match runs from a room request through the waiting-room result into startGame(true) and restart,
 * where setCurrentTurn and the "firstturn" message settle who opens. Each local move goes through
 * clicked, sendPos and the peer's message listener into oppoclicked. Both devices then run
 * checkGame, decwinner and updateCoins on the same board, and every screen change goes through
 * switchToScreen, which shows one id from SCREENS and recomputes the invitation popup.
 */
package app.lormerio.tictactoe_n;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.lormerio.tictactoe_n.adapter.HorizontalAdapter;
import app.lormerio.tictactoe_n.listner.RecyclerTouchListener;
import app.lormerio.tictactoe_n.pojos.playerInfo;
import app.lormerio.tictactoe_n.pojos.profileSelect;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesCallbackStatusCodes;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.GamesClientStatusCodes;
import com.google.android.gms.games.InvitationsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The background player in use; every code path that swaps the track releases the old player
     * through stopPlaying before it creates a new one, so only one player holds resources at a
     * time.
     */
    MediaPlayer music;
    /**
     * Built by startQuickGame, handleSelectPlayersResult or acceptInviteToRoom, then passed back
     * to leave in leaveRoom; it is set to null when the leave completes or the room disconnects.
     */
    RoomConfig mRoomConfig;
    /**
     * Each of these three flags is 1 for on and anything else for off. They mirror the "sound",
     * "music" and "vibrate" ints in SettingPref, which default to 0, so a first launch starts
     * silent and without vibration.
     */
    int setSound = 0;
    int setMusic = 0;
    int setVibrate = 0;

    /**
     * Scratch layout object that each setpos call replaces; no view keeps a reference to an older
     * one through this field.
     */
    FrameLayout.LayoutParams params;
    public static final String PREFS_SET_NAME = "SettingPref";
    SharedPreferences settingsPref;
    /**
     * One editor serves all three setting toggles in onClick; each toggle commits at once and then
     * reads its value back.
     */
    SharedPreferences.Editor editor;
    /**
     * 1 or 2, naming whose move it is. It is flipped after every placed stone. In a multiplayer
     * game the second device holds 0 from its restart until the first device's draw arrives.
     */
    int currentTurn = 1;

    /** The opener drawn by the first device for the round that this device's next restart begins; 0 if none. */
    int drawnTurn = 0;

    /**
     * CoinsPref holds "coins", the current balance, and "maxcoins", the highest balance reached,
     * which updateCoins() compares against before it submits a leaderboard score.
     */
    public static final String PREFS_COINS_NAME = "CoinsPref";
    /**
     * In-memory balance, loaded in onCreate and rewritten by both updateCoins overloads after each
     * change, so the four labels and the purchase checks read the same number.
     */
    int coins = 0;

    /**
     * The nine cells map to board row by row: po1 is [0][0], po3 is [0][2], po4 is [1][0] and po9
     * is [2][2], matching the switch in onClick and getTextView.
     */
    TextView po1, po2, po3, po4, po5, po6, po7, po8, po9;

    /**
     * Four labels on different screens that all show the same balance; every balance change
     * rewrites all four.
     */
    TextView coinsbtn1, coinsbtn2, coinsbtn3, coinsbtn4;

    /**
     * Image layers over the cells that show the stones; restart sets each back to the blank
     * drawable.
     */
    ImageView po1Img, po2Img, po3Img, po4Img, po5Img, po6Img, po7Img, po8Img, po9Img;

    TextView turn, winner;

    Switch swtSound, swtMusic, swtVibrate;

    DisplayMetrics displayMetrics;

    /**
     * Screen pixel counts multiplied by 1000, so the integer divisions in setpos work like
     * fractions of the screen; a 1080-pixel width is held as 1080000.
     */
    int height, width;

    /**
     * Cell states: 0 is empty, 11 is a stone of the turn-1 player and 22 a stone of the turn-2
     * player; redMarks and greenMarks also write 99 and 88 into cells, and clicked and oppoclicked
     * treat only 11 and 22 as occupied.
     */
    int[][] board = new int[3][3];
    /**
     * Drawable used for turn-1 stones in the offline game only; the submit button in checklock
     * sets it, and online games always draw ic_player_one.
     */
    int myImage = R.drawable.ic_player_one;
    /**
     * Scratch counter that checkGame rebuilds on each call to decide whether the board is full.
     */
    int count = 0;

    // views that get this activity as click listener
    final int[] ids = {
            R.id.po1, R.id.po2, R.id.po3, R.id.po4, R.id.po5, R.id.po6, R.id.po7, R.id.po8, R.id.po9,
            R.id.restart, R.id.playgame, R.id.vs_human_offline, R.id.vs_human_offline2, R.id.restriction,
            R.id.leaderboard, R.id.acheivment, R.id.home, R.id.setting1, R.id.setting, R.id.swtMusic, R.id.swtSound,
            R.id.swtVibrate, R.id.profile1, R.id.profile, R.id.adv1, R.id.adv
    };

    // for profile selection
    RecyclerView recyclerView;
    /**
     * Profile entries in a fixed order that setProfileRecyclerView rebuilds from scratch, so a
     * position keeps naming the same image across rebuilds.
     */
    List<profileSelect> imgs;
    /**
     * Large preview of the image last tapped in the profile strip.
     */
    ImageView PImage;
    // shared preference to check the unlocked stats of the images
    public static final String PREFS_PROFILE_NAME = "ProfilePref";
    /**
     * ProfilePref stores one boolean per image, keyed by the drawable's resource name; true means
     * locked, and a purchase writes false.
     */
    SharedPreferences profilePref;
    SharedPreferences.Editor profileEditor;

    /**
     * Rebuilds imgs with eleven entries, reading each lock flag from ProfilePref, and attaches a
     * fresh adapter so the strip shows the current state. Only ic_player_one defaults to unlocked
     * when its key is absent. profilePref must be set before the first call, which is why onCreate
     * assigns it first.
     */
    void setProfileRecyclerView() {
        imgs = new ArrayList<>();

        profileSelect item = new profileSelect();
        item.image = R.drawable.ic_player_one;
        item.locked = profilePref.getBoolean("ic_player_one", false); // by default, the first image must be on open state
        imgs.add(item);

        item = new profileSelect();
        item.image = R.drawable.ic_surgeon;
        item.locked = profilePref.getBoolean("ic_surgeon", true);
        imgs.add(item);

        item = new profileSelect();
        item.image = R.drawable.ic_student;
        item.locked = profilePref.getBoolean("ic_student", true);
        imgs.add(item);

        item = new profileSelect();
        item.image = R.drawable.ic_athlete;
        item.locked = profilePref.getBoolean("ic_athlete", true);
        imgs.add(item);

        item = new profileSelect();
        item.image = R.drawable.ic_man;
        item.locked = profilePref.getBoolean("ic_man", true);
        imgs.add(item);

        item = new profileSelect();
        item.image = R.drawable.ic_women_one;
        item.locked = profilePref.getBoolean("ic_women_one", true);
        imgs.add(item);

        item = new profileSelect();
        item.image = R.drawable.ic_doctor;
        item.locked = profilePref.getBoolean("ic_doctor", true);
        imgs.add(item);

        item = new profileSelect();
        item.image = R.drawable.ic_nerd;
        item.locked = profilePref.getBoolean("ic_nerd", true);
        imgs.add(item);

        item = new profileSelect();
        item.image = R.drawable.ic_boy;
        item.locked = profilePref.getBoolean("ic_boy", true);
        imgs.add(item);

        item = new profileSelect();
        item.image = R.drawable.ic_woman;
        item.locked = profilePref.getBoolean("ic_woman", true);
        imgs.add(item);

        item = new profileSelect();
        item.image = R.drawable.ic_pilot;
        item.locked = profilePref.getBoolean("ic_pilot", true);
        imgs.add(item);

        // Looks the views up again on each call, so a rebuild after a purchase uses the same
        // RecyclerView and preview.
        recyclerView = findViewById(R.id.recyclerView);
        PImage = findViewById(R.id.PImage);

        // A new adapter over the new list is needed because the old adapter still holds the list
        // that was just replaced.
        HorizontalAdapter horizontalAdapter= new HorizontalAdapter(imgs, getApplication());
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(horizontalAdapter);
    }
    // -----------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate (Bundle savedInstanceState){
        // setContentView has to run before any findViewById below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FirebaseMessaging.getInstance().subscribeToTopic("test");
        FirebaseInstanceId.getInstance().getToken();

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        // Start loading the ad.
        AdView mAdView = findViewById(R.id.adView);
        // Loads the banner in the layout's adView with a request that carries only a request agent
        // string.
        mAdView.loadAd(adRequest);
        // setting the window
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hides the support action bar on top of the full-screen window flag set just above,
        // leaving the whole screen to the game layouts.
        getSupportActionBar().hide();

        // gets the profile presence from shared preference. Only, gets the preference
        profilePref = getSharedPreferences(PREFS_PROFILE_NAME, MODE_PRIVATE);
        // Kept as a field so the buy handlers in checklock can write unlock flags without creating
        // a new editor.
        profileEditor = profilePref.edit();

        // Needs profilePref from the lines above, because it reads every lock flag through it.
        setProfileRecyclerView();

        recyclerView = findViewById(R.id.recyclerView);
        PImage = findViewById(R.id.PImage);

        HorizontalAdapter horizontalAdapter= new HorizontalAdapter(imgs, getApplication());
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(horizontalAdapter);

        // The touch listener reads the imgs field each time it fires rather than holding a list of
        // its own, so after a purchase rebuilds imgs the next tap sees the new lock state.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Every one of the eleven drawables in imgs has a case, and each case shows that
                // image in the preview and then runs checklock for the tapped position.
                switch (imgs.get(position).image){
                    case R.drawable.ic_athlete:
                        PImage.setImageResource(R.drawable.ic_athlete);
                        checklock(position);
                        break;
                    case R.drawable.ic_boy:
                        PImage.setImageResource(R.drawable.ic_boy);
                        checklock(position);
                        break;
                    case R.drawable.ic_doctor:
                        PImage.setImageResource(R.drawable.ic_doctor);
                        checklock(position);
                        break;
                    case R.drawable.ic_man:
                        PImage.setImageResource(R.drawable.ic_man);
                        checklock(position);
                        break;
                    case R.drawable.ic_nerd:
                        PImage.setImageResource(R.drawable.ic_nerd);
                        checklock(position);
                        break;
                    case R.drawable.ic_pilot:
                        PImage.setImageResource(R.drawable.ic_pilot);
                        checklock(position);
                        break;
                    case R.drawable.ic_player_one:
                        PImage.setImageResource(R.drawable.ic_player_one);
                        checklock(position);
                        break;
                    case R.drawable.ic_student:
                        PImage.setImageResource(R.drawable.ic_student);
                        checklock(position);
                        break;
                    case R.drawable.ic_surgeon:
                        PImage.setImageResource(R.drawable.ic_surgeon);
                        checklock(position);
                        break;
                    case R.drawable.ic_woman:
                        PImage.setImageResource(R.drawable.ic_woman);
                        checklock(position);
                        break;
                    case R.drawable.ic_women_one:
                        PImage.setImageResource(R.drawable.ic_women_one);
                        checklock(position);
                        break;

                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Create the client used to sign in to Google services.
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

        // Set up the UI event listeners
        for(int clickable : CLICKABLES) {
            // Wires the multiplayer and sign-in buttons to this activity; together with the ids
            // loop below, every tap on these views ends up in onClick.
            findViewById(clickable).setOnClickListener(this);
        }


        // The cell views are bound before setTextLocation and restart use them; restart clears
        // their text.
        po1 = findViewById(R.id.po1);
        po2 = findViewById(R.id.po2);
        po3 = findViewById(R.id.po3);
        po4 = findViewById(R.id.po4);
        po5 = findViewById(R.id.po5);
        po6 = findViewById(R.id.po6);
        po7 = findViewById(R.id.po7);
        po8 = findViewById(R.id.po8);
        po9 = findViewById(R.id.po9);

        po1Img = findViewById(R.id.po1Img);
        po2Img = findViewById(R.id.po2Img);
        po3Img = findViewById(R.id.po3Img);
        po4Img = findViewById(R.id.po4Img);
        po5Img = findViewById(R.id.po5Img);
        po6Img = findViewById(R.id.po6Img);
        po7Img = findViewById(R.id.po7Img);
        po8Img = findViewById(R.id.po8Img);
        po9Img = findViewById(R.id.po9Img);

        turn = findViewById(R.id.turn);
        winner = findViewById(R.id.winner);

        coinsbtn1 = findViewById(R.id.coinsbtn1);
        coinsbtn2 = findViewById(R.id.coinsbtn2);
        coinsbtn3 = findViewById(R.id.coinsbtn3);
        coinsbtn4 = findViewById(R.id.coinsbtn4);

        swtMusic = findViewById(R.id.swtMusic);
        swtSound = findViewById(R.id.swtSound);
        swtVibrate = findViewById(R.id.swtVibrate);

        // A missing "coins" key reads as 0, so a fresh install starts with no coins.
        SharedPreferences coinsPref = getSharedPreferences(PREFS_COINS_NAME, MODE_PRIVATE);
        coins = coinsPref.getInt("coins", 0);

        // The leading space in each label keeps the number apart from whatever sits next to it in
        // the layout.
        coinsbtn1.setText(" "+coins);
        coinsbtn2.setText(" "+coins);
        coinsbtn3.setText(" "+coins);
        coinsbtn4.setText(" "+coins);

        settingsPref = getSharedPreferences(PREFS_SET_NAME, MODE_PRIVATE);
        editor = settingsPref.edit();
        // Loads the three flags that onClick later toggles and that playTouchSound and the music
        // paths read.
        setSound = settingsPref.getInt("sound", 0);
        setMusic = settingsPref.getInt("music", 0);
        setVibrate = settingsPref.getInt("vibrate", 0);

        // These setChecked calls only mirror the stored state; they do not reach onClick, which
        // changes the preference only on a user tap.
        if(setSound == 1){
            swtSound.setChecked(true);
        }
        else{
            swtSound.setChecked(false);
        }

        if(setMusic == 1){
            swtMusic.setChecked(true);
        }
        else{
            swtMusic.setChecked(false);
        }
        if(setVibrate == 1){
            swtVibrate.setChecked(true);
        }
        else{
            swtVibrate.setChecked(false);
        }

        // The menu track is always created but starts only when music is on; setLooping keeps it
        // repeating until something releases it.
        music = MediaPlayer.create(getApplicationContext(), R.raw.firstmusic);
        music.setLooping(true); // keep looping the music
        if (setMusic == 1)
            music.start(); // start playing the music


        // The ids array includes the cells, the switches and the navigation views, so all of their
        // taps share the same switch in onClick.
        for (int id : ids){
            findViewById(id).setOnClickListener(this);
        }

        /*gets the width and height of the device*/

        displayMetrics = new DisplayMetrics();
        // Reads the display size in pixels that the layout math below depends on.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // For a 1080 x 1920 screen this gives width 1080000 and height 1920000, so setpos can
        // divide by four-digit factors and still get whole-pixel results.
        height = displayMetrics.heightPixels*1000;
        width = displayMetrics.widthPixels*1000;

        // Must run after width and height are set; with both still at 0, every size and margin
        // would come out as 0.
        setImageLocation();
        setTextLocation();

        // No game client exists yet and mCurScreen is still -1, so this shows the sign-in screen
        // until onConnected switches to the play screen.
        switchToMainScreen();
    }

    /**
     * Shows the lock badge and buy button for a locked entry, or the submit button for an open
     * one. It then replaces both buttons' click handlers so they act on this position; a later tap
     * on another image replaces them again.
     */
    void checklock(final int position){

        if(imgs.get(position).locked){
            findViewById(R.id.mslock).setVisibility(View.VISIBLE);
            findViewById(R.id.buy_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.submit_btn).setVisibility(View.GONE);
        }
        else{
            findViewById(R.id.mslock).setVisibility(View.GONE);
            findViewById(R.id.buy_btn).setVisibility(View.GONE);
            findViewById(R.id.submit_btn).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // myImage lives only in this field, so a new activity starts again with
                // ic_player_one. Only the offline game draws it.
                myImage = imgs.get(position).image;
                Toast.makeText(MainActivity.this, "Image Changed", Toast.LENGTH_SHORT).show();
            }
        });

        // Each case below has the same rule: with at least 100 coins it writes the image's key as
        // false, commits, then deducts 100 through updateCoins(int), so 250 coins become 150; with
        // fewer it only shows a toast and nothing changes.
        findViewById(R.id.buy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch(imgs.get(position).image){
                    case R.drawable.ic_athlete:
                        // The coin check runs before any write, so an unlock flag never changes
                        // without the matching deduction.
                        if(coins >= 100) {
                            profileEditor.putBoolean("ic_athlete",false); // changing value of a image in vip image list becomes false
                            // commit writes synchronously, so the setProfileRecyclerView call
                            // after the switch already reads the new flag.
                            profileEditor.commit();
                            updateCoins(100);
                        }
                        else{
                            Toast.makeText(MainActivity.this, "Not enough money", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.drawable.ic_boy:
                        if(coins >= 100) {
                            profileEditor.putBoolean("ic_boy",false);
                            profileEditor.commit();
                            updateCoins(100);
                        }
                        else{
                            Toast.makeText(MainActivity.this, "Not enough money", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case R.drawable.ic_doctor:
                        if(coins >= 100) {
                            profileEditor.putBoolean("ic_doctor",false);
                            profileEditor.commit();
                            updateCoins(100);
                        }
                        else{
                            Toast.makeText(MainActivity.this, "Not enough money", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case R.drawable.ic_man:
                        if(coins >= 100) {
                            profileEditor.putBoolean("ic_man",false);
                            profileEditor.commit();
                            updateCoins(100);
                        }
                        else{
                            Toast.makeText(MainActivity.this, "Not enough money", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case R.drawable.ic_nerd:
                        if(coins >= 100) {
                            profileEditor.putBoolean("ic_nerd",false);
                            profileEditor.commit();
                            updateCoins(100);
                        }
                        else{
                            Toast.makeText(MainActivity.this, "Not enough money", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case R.drawable.ic_pilot:
                        if(coins >= 100) {
                            profileEditor.putBoolean("ic_pilot",false);
                            profileEditor.commit();
                            updateCoins(100);
                        }
                        else{
                            Toast.makeText(MainActivity.this, "Not enough money", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case R.drawable.ic_player_one:
                        if(coins >= 100) {
                            profileEditor.putBoolean("ic_player_one",false);
                            profileEditor.commit();
                            updateCoins(100);
                        }
                        else{
                            Toast.makeText(MainActivity.this, "Not enough money", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case R.drawable.ic_student:
                        if(coins >= 100) {
                            profileEditor.putBoolean("ic_student",false);
                            profileEditor.commit();
                            updateCoins(100);
                        }
                        else{
                            Toast.makeText(MainActivity.this, "Not enough money", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case R.drawable.ic_surgeon:
                        if(coins >= 100) {
                            profileEditor.putBoolean("ic_surgeon",false);
                            profileEditor.commit();

                            updateCoins(100);
                        }
                        else{
                            Toast.makeText(MainActivity.this, "Not enough money", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case R.drawable.ic_woman:
                        if(coins >= 100) {
                            profileEditor.putBoolean("ic_woman",false);
                            profileEditor.commit();

                            updateCoins(100);
                        }
                        else{
                            Toast.makeText(MainActivity.this, "Not enough money", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case R.drawable.ic_women_one:
                        if(coins >= 100) {
                            profileEditor.putBoolean("ic_women_one",false);
                            profileEditor.commit();

                            updateCoins(100);
                        }
                        else{
                            Toast.makeText(MainActivity.this, "Not enough money", Toast.LENGTH_SHORT).show();
                        }

                        break;
                }
                // Rebuilds imgs and the adapter from ProfilePref so a bought image shows unlocked.
                // The list order is fixed, so positions still point at the same images, and the
                // entry reads unlocked only when it was bought.
                setProfileRecyclerView();
                if (!imgs.get(position).locked)
                    Toast.makeText(MainActivity.this, "Image Purchase Success", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Places the nine text cells. For a 1080 x 1920 screen, po1 gets a left margin of 1080000 /
     * 2500 = 432 px and a top margin of 1920000 / 1950 = 984 px; larger factors move a cell closer
     * to the top or left edge.
     */
    void setTextLocation(){

        setpos(2500,1950,po1);
        setpos(1900,2500,po2);
        setpos(1570,3480,po3);
        setpos(1950,1620,po4);
        setpos(1590,2000,po5);
        setpos(1350,2500,po6);
        setpos(1610,1360,po7);
        setpos(1350,1620,po8);
        setpos(1180,2000,po9);

    }

    /**
     * Places the nine image layers with the same math as setTextLocation but different factors;
     * for example po3Img on a 1920-pixel-high screen gets a top margin of 1920000 / 15000 = 128
     * px.
     */
    void setImageLocation(){

        setpos(2720,3700,po1Img);
        setpos(2100,5600,po2Img);
        setpos(1670,15000,po3Img);
        setpos(2110,2730,po4Img);
        setpos(1700,3700,po5Img);
        setpos(1420,6100,po6Img);
        setpos(1750,2100,po7Img);
        setpos(1460,2700,po8Img);
        setpos(1250,3700,po9Img);
    }

    /**
     * Sizes an image at width / 5000 by height / 3250 and places it by dividing the same values by
     * p1 and p2; on 1080 x 1920 that is 216 x 590 px, with right and bottom margins 0. p1 and p2
     * must not be 0, or the division throws ArithmeticException; every caller passes a positive
     * factor.
     */
    void setpos(int p1, int p2, ImageView v){
        params = new FrameLayout.LayoutParams(width/5000,height/3250);
        params.setMargins(width/p1, height/p2, 0, 0);
        v.setLayoutParams(params);
    }

    /**
     * Text cells use smaller divisors for their size, so on 1080 x 1920 a cell is 1080000 / 10000
     * = 108 by 1920000 / 8200 = 234 px; placement works as in the ImageView overload.
     */
    void setpos(int p1, int p2, TextView v){
        params = new FrameLayout.LayoutParams(width/10000,height/8200);
        params.setMargins(width/p1, height/p2, 0, 0);
        v.setLayoutParams(params);
    }

    /*
    *
    *TIC TAC TOE MULTIPLAYER GAME
    * */

// Request codes for the UIs that we show with startActivityForResult:
    private static final int RC_SELECT_PLAYERS = 10000;
    /**
     * Each request code is distinct, so onActivityResult can send every result to the right
     * handler; RC_SIGN_IN and RC_UNUSED come later in the class.
     */
    final static int RC_INVITATION_INBOX = 10001;
    final static int RC_WAITING_ROOM = 10002;

    // Client used to sign in with Google APIs
    private GoogleSignInClient mGoogleSignInClient = null;

    // Clients used to interact with the Real-time multiplayer system.
    private RealTimeMultiplayerClient mRealTimeMultiplayerClient = null;

    // Client used to interact with the Invitation system.
    private InvitationsClient mInvitationsClient = null;

    // Room ID where the currently active game is taking place; null if we're
    // not playing.
    String mRoomId = null;

    // Are we playing in multiplayer mode?
    boolean mMultiplayer = false;

    // The participants in the currently active game
    ArrayList<Participant> mParticipants = null;

    // My participant ID in the currently active game
    String mMyId = null;

    // If non-null, this is the id of the invitation we received via the
    // invitation listener
    String mIncomingInvitationId = null;

    /**
     * Called when we get an invitation to play a game. We react by showing that to the user.
     */
    private InvitationCallback mInvitationCallback = new InvitationCallback() {
        // Called when we get an invitation to play a game. We react by showing that to the user.
        @Override
        public void onInvitationReceived(@NonNull Invitation invitation) {
            // We got an invitation to play a game! So, store it in
            // mIncomingInvitationId
            // and show the popup on the screen.
            mIncomingInvitationId = invitation.getInvitationId();
            ((TextView) findViewById(R.id.incoming_invitation_text)).setText(
                    invitation.getInviter().getDisplayName() + " " +
                            getString(R.string.is_inviting_you));
            switchToScreen(mCurScreen); // This will show the invitation popup
        }

        @Override
        public void onInvitationRemoved(@NonNull String invitationId) {
            // Hides the popup only when the removed invitation is the one being shown; the removal
            // of any other id changes nothing.
            if (mIncomingInvitationId != null && mIncomingInvitationId.equals(invitationId)) {
                mIncomingInvitationId = null;
                switchToScreen(mCurScreen); // This will hide the invitation popup
            }
        }
    };

    // The currently signed in account, used to check the account has changed outside of this activity
    // when resuming.
    GoogleSignInAccount mSignedInAccount = null;

    /**
     * Keeps the participant list and room state up to date while connecting to and playing in a room.
     */
    private RoomStatusUpdateCallback mRoomStatusUpdateCallback = new RoomStatusUpdateCallback() {
        // Like most status callbacks here, this one only refreshes mParticipants through
        // updateRoom, so sendMessage later sees each participant's current join status.
        @Override
        public void onRoomConnecting(Room room) {
            updateRoom(room);
        }

        @Override
        public void onRoomAutoMatching(Room room) {
            updateRoom(room);
        }

        @Override
        public void onPeerInvitedToRoom(Room room, @NonNull List<String> list) {
            updateRoom(room);
        }

        @Override
        public void onPeerDeclined(Room room, @NonNull List<String> list) {
            updateRoom(room);
        }

        @Override
        public void onPeerJoined(Room room, @NonNull List<String> list) {
            updateRoom(room);
        }

        @Override
        public void onPeerLeft(Room room, @NonNull List<String> list) {
            updateRoom(room);
        }

        @Override
        public void onConnectedToRoom(Room room) {
            Log.d(TAG, "onConnectedToRoom.");
            // get participants and my ID:
            mParticipants = room.getParticipants();
            // mMyId is what setCurrentTurn compares against the sorted player list and what
            // sendMessage skips as its own id; it depends on mPlayerId, which onConnected sets
            // asynchronously.
            mMyId = room.getParticipantId(mPlayerId);

            // save room ID if its not initialized in onRoomCreated() so we can leave cleanly before the game starts.
            if(mRoomId == null) {
                mRoomId = room.getRoomId();
            }

            // print out the list of participants (for debug purposes)
            Log.d(TAG, "Room ID: " + mRoomId);
            Log.d(TAG, "My ID " + mMyId);
            Log.d(TAG, "<< CONNECTED TO ROOM>>");
        }

        // Clearing mRoomId and mRoomConfig here means a later leaveRoom goes straight to the main
        // screen instead of asking to leave a room that is already gone.
        @Override
        public void onDisconnectedFromRoom(Room room) {
            // leave the room
            mRoomId = null;
            mRoomConfig = null;
            // Shows the error dialog and then returns to the main screen, so a dropped connection
            // ends the game screen for this device.
            showGameError();
        }

        @Override
        public void onPeersConnected(Room room, @NonNull List<String> peers) {
            updateRoom(room);
        }

        @Override
        public void onPeersDisconnected(Room room, @NonNull List<String> peers) {
            updateRoom(room);
        }

        @Override
        public void onP2PConnected(@NonNull String participantId) {
        }

        @Override
        public void onP2PDisconnected(@NonNull String participantId) {
        }
    };

    /**
     * Called when room has been created, connected, joined or left.
     */
    private RoomUpdateCallback mRoomUpdateCallback = new RoomUpdateCallback() {
        // On a failed status the room id is never stored, so leaveRoom treats this device as
        // outside any room.
        @Override
        public void onRoomCreated(int statusCode, Room room) {
            Log.d(TAG, "onRoomCreated(" + statusCode + ", " + room + ")");
            if (statusCode != GamesCallbackStatusCodes.OK) {
                Log.e(TAG, "*** Error: onRoomCreated, status " + statusCode);
                showGameError();
                return;
            }

            // save room ID so we can leave cleanly before the game starts.
            mRoomId = room.getRoomId();

            // show the waiting room UI
            showWaitingRoom(room);
        }

        // Unlike onRoomCreated this does not store the room id; onConnectedToRoom fills it when it
        // is still null.
        @Override
        public void onJoinedRoom(int statusCode, Room room) {
            Log.d(TAG, "onJoinedRoom(" + statusCode + ", " + room + ")");
            if (statusCode != GamesCallbackStatusCodes.OK) {
                Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
                showGameError();
                return;
            }

            // show the waiting room UI
            showWaitingRoom(room);
        }

        // leaveRoom leaves the wait screen showing while the leave is pending; this callback moves
        // on to the main screen once it finishes.
        @Override
        public void onLeftRoom(int statusCode, @NonNull String roomId) {
            // We have left the room; return to main screen.
            Log.d(TAG, "onLeftRoom, code " + statusCode);
            switchToMainScreen();
        }

        // Only refreshes the participants; play starts from the waiting-room result in
        // onActivityResult, not from here.
        @Override
        public void onRoomConnected(int statusCode, Room room) {
            Log.d(TAG, "onRoomConnected(" + statusCode + ", " + room + ")");
            if (statusCode != GamesCallbackStatusCodes.OK) {
                Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
                showGameError();
                return;
            }
            updateRoom(room);
        }
    };

    /**
     * 1 on the device whose participant id sorts first and 2 on the other; clicked allows a move
     * only while it equals currentTurn, and decwinner uses it to decide between "You won" and "You
     * lost".
     */
    int myTurn = 0;

    /**
     * Both participants sorted by participant id, so index 0 names the same player on both
     * devices.
     */
    List<playerInfo> playerInfos;

    /**
     * Only the device at index 0 draws the opener and sends it as a "firstturn" message, so both
     * devices agree on it. The other device copies a draw that has already arrived, or holds 0,
     * which blocks every local move until onRealTimeMessageReceived sees the draw and calls this
     * method again. Example: the first device draws 2 and shows "Your second Turn"; the second
     * device then gets currentTurn 2 and shows "Your First Turn".
     */
    void setCurrentTurn() {

        if (playerInfos.get(0).playerId.equals(mMyId)) {
            // first, so i will go
            myTurn = 1;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // nextInt(2) + 1 yields 1 or 2 with equal odds; ThreadLocalRandom exists only from
                // API 21 on, hence the version branch with a plain Random fallback.
                currentTurn = ThreadLocalRandom.current().nextInt(2) + 1;
            } else {
                currentTurn = new Random().nextInt(2) + 1;
            }

            // The peer is told the draw either way, and waits for it before any move.
            JSONObject jo = new JSONObject();
            String data = null;
            try {
                jo.put("type", "firstturn");
                jo.put("turn", currentTurn);
                data = jo.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Only restart calls this method, and only in multiplayer, so mMultiplayer is true and
            // sendMessage does send the draw.
            sendMessage(data);
            if (currentTurn == 2) {
                turn.setText("Your second Turn");
            }else if (currentTurn == 1) {
                turn.setText("Your First Turn");
            }
        } else {
            // second, so second player will go
            myTurn = 2;
            // Takes the draw when it came before this restart, else waits for it with 0.
            currentTurn = drawnTurn == 1 || drawnTurn == 2 ? drawnTurn : 0;
            // Clears the stored draw once it is used, so a later restart waits for a fresh draw
            // instead of reusing this one.
            drawnTurn = 0;
            if (currentTurn == 2) {
                turn.setText("Your First Turn");
            } else if (currentTurn == 1) {
                turn.setText("Your second Turn");
            }

        }
    }

    // For our intents
    private static final int RC_SIGN_IN = 9001;

    // Tag for the Google Play services API.
    final static String TAG = "ButtonClicker2000";

    // Request code we use when invoking other Activities to complete an operation.
    private static final int RC_UNUSED = 5001;

    // What screen is currently displayed
    int mCurScreen = -1;

    // Arrays with view ids that group the UI
    final static int[] CLICKABLES = {
            R.id.button_accept_popup_invitation, R.id.button_invite_players,
            R.id.button_quick_game, R.id.button_see_invitations, R.id.button_sign_in,
            R.id.button_sign_out, R.id.button_single_player, R.id.button_single_player_2
    };

    /**
     * switchToScreen makes exactly one of these visible and hides all the others; an id outside
     * this list would hide every screen.
     */
    final static int[] SCREENS = {
            R.id.screen_game, R.id.quickInvitePlayScreen, R.id.screen_sign_in,
            R.id.screen_wait, R.id.splashScreen, R.id.playgameScreen, R.id.winnerScreen, R.id.settingScreen, R.id.profileScreen, R.id.adv_screen
    };

    // Player ID of the signed in player
    private String mPlayerId;

    // Map from participant IDs to their scores
    Map<String,Integer> mParticipantScore = new HashMap<String,Integer>();

    // Set of players who have left the room.
    Set<String> mFinishedParticipants = new HashSet<String>();

    /**
     * Signs in silently on every resume; a success reaches onConnected, which registers the
     * invitation callback that onPause unregisters again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG, "onResume()");

        // Since the state of the signed in user can change when the activity is not active
        // it is recommended to try and sign in silently from when the app resumes.
        signInSilently();
    }

    /**
     * Releases the current track and stops invitation callbacks while the activity is in the
     * background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopPlaying(music);
        if (mInvitationsClient != null) {
            mInvitationsClient.unregisterInvitationCallback(mInvitationCallback);
        }
    }

    /**
     * One handler serves every view in ids and CLICKABLES, dispatching on the view id; ids that
     * match no case do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Offline play skips building playerInfos, since setCurrentTurn and sendMessage are
            // not used when mMultiplayer is false.
            case R.id.vs_human_offline:
            case R.id.vs_human_offline2:
                startGame(false);
                break;
            // Goes to the play screen when signed in and to the sign-in screen when not, swaps
            // back to the menu track, then leaves any room. leaveRoom may then show the wait
            // screen while a leave is pending, or the main screen.
            case R.id.home:
                if (mRealTimeMultiplayerClient != null) {
                    switchToScreen(R.id.playgameScreen);
                } else {
                    switchToScreen(R.id.screen_sign_in);
                }
                stopPlaying(music);
                music = MediaPlayer.create(getApplicationContext(), R.raw.firstmusic);
                music.setLooping(true);
                if (setMusic == 1)
                    music.start();
                // A finished online game's room is left, so its peer's messages reach no later game.
                leaveRoom();
                break;
            case R.id.playgame:
                switchToScreen(R.id.quickInvitePlayScreen);
                break;
            case R.id.profile1:
            case R.id.profile:
                switchToScreen(R.id.profileScreen);
                break;
            case R.id.adv1:
            case R.id.adv:
                switchToScreen(R.id.adv_screen);
                break;
            case R.id.setting1:
            case R.id.setting:
                switchToScreen(R.id.settingScreen);
                break;
            case R.id.leaderboard:
                // The leaderboard and achievement screens are launched with RC_UNUSED, which
                // onActivityResult does not match, so their results only reach super.
                mLeaderboardsClient.getAllLeaderboardsIntent()
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                startActivityForResult(intent, RC_UNUSED);
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                handleException(e, getString(R.string.leaderboards_exception));
                            }
                        });
                Toast.makeText(this, "Show Lead", Toast.LENGTH_SHORT).show();
                break;
            case R.id.acheivment:
                mAchievementsClient.getAchievementsIntent()
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                startActivityForResult(intent, RC_UNUSED);
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                handleException(e, getString(R.string.achievements_exception));
                            }
                        });
                Toast.makeText(this, "Show Achievement", Toast.LENGTH_SHORT).show();
                break;
            case R.id.swtMusic:
                // Flips the stored flag and reads it back, so setMusic always matches the
                // preference. Example: setMusic 1 stores 0, and the track is released.
                editor.putInt("music", setMusic == 1 ? 0 : 1);
                editor.commit();
                setMusic = settingsPref.getInt("music", 0);
                if (setMusic == 0) {
                    stopPlaying(music);
                } else {
                    // The player it replaces is released, so only the new one can play.
                    stopPlaying(music);
                    music = MediaPlayer.create(getApplicationContext(), R.raw.firstmusic);
                    music.setLooping(true);
                    if (setMusic == 1)
                        music.start();
                }
                break;
            case R.id.swtSound:
                // Only playTouchSound reads the sound flag; it does not affect the background
                // music.
                editor.putInt("sound", setSound == 1 ? 0 : 1);
                editor.commit();
                setSound = settingsPref.getInt("sound", 0);

                break;
            case R.id.swtVibrate:
                // Only playTouchSound reads the vibrate flag, which gates a 50 ms vibration on
                // each placed stone.
                editor.putInt("vibrate", setVibrate == 1 ? 0 : 1);
                editor.commit();
                setVibrate = settingsPref.getInt("vibrate", 0);

                break;
            // The local restart runs first, so when this device holds index 0 its "firstturn" draw
            // goes out before the "restart" message. The peer handles either arrival order: a draw
            // that lands before its restart is stored in drawnTurn, and one that lands after finds
            // currentTurn at 0 and applies at once. The peer's own restart sends no "restart"
            // back, so the exchange does not loop.
            case R.id.restart:
                restart();
                if (mMultiplayer) {
                    JSONObject jo = new JSONObject();
                    String data = null;
                    try {
                        jo.put("type", "restart");
                        data = jo.toString();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    sendMessage(data);
                }
                break;
            // The nine cases pass row-major coordinates, so po5 is the centre cell [1][1].
            case R.id.po1:
                clicked(0, 0, po1);
                break;
            case R.id.po2:
                clicked(0, 1, po2);
                break;
            case R.id.po3:
                clicked(0, 2, po3);
                break;
            case R.id.po4:
                clicked(1, 0, po4);
                break;
            case R.id.po5:
                clicked(1, 1, po5);
                break;
            case R.id.po6:
                clicked(1, 2, po6);
                break;
            case R.id.po7:
                clicked(2, 0, po7);
                break;
            case R.id.po8:
                clicked(2, 1, po8);
                break;
            case R.id.po9:
                clicked(2, 2, po9);
                break;
            // Only clears the scores, the finished set and the stored draw and sets currentTurn to
            // 1; no screen changes here.
            case R.id.button_single_player:
            case R.id.button_single_player_2:
                resetGameVars();
                break;
            case R.id.button_invite_players:
                // show list of invitable players
                switchToScreen(R.id.screen_wait);
                // Asks the selection screen for between 1 and 3 opponents; the choice comes back
                // as RC_SELECT_PLAYERS.
                mRealTimeMultiplayerClient.getSelectOpponentsIntent(1, 3)
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                startActivityForResult(intent, RC_SELECT_PLAYERS);
                            }
                        })
                        .addOnFailureListener(createFailureListener("There was a problem selecting opponents."));
                break;
            case R.id.button_see_invitations:
                // show list of pending invitations
                switchToScreen(R.id.screen_wait);
                mInvitationsClient.getInvitationInboxIntent()
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                startActivityForResult(intent, RC_INVITATION_INBOX);
                            }
                        })
                        .addOnFailureListener(createFailureListener("There was a problem getting the inbox."));
                break;

            case R.id.button_quick_game:
                startQuickGame();
                break;
            // Clearing the id afterwards hides the popup at the next switchToScreen, which
            // acceptInviteToRoom performs right away.
            case R.id.button_accept_popup_invitation:
                // user wants to accept the invitation shown on the invitation popup
                // (the one we got through the OnInvitationReceivedListener).
                acceptInviteToRoom(mIncomingInvitationId);
                mIncomingInvitationId = null;
                break;
            case R.id.button_sign_in:
                // start the sign-in flow
                Log.d(TAG, "Sign-in button clicked");
                startSignInIntent();
                break;
            case R.id.button_sign_out:
                // user wants to sign out
                // sign out.
                Log.d(TAG, "Sign-out button clicked");
                signOut();
                switchToScreen(R.id.screen_sign_in);
                break;
        }
    }

    /**
     * Auto-matches exactly one opponent, with an exclusive bit mask of 0, so there is no
     * role-based matching. The order is: wait screen, keep the screen awake, reset game state,
     * build the config with this activity's callbacks, then create the room, which reports back in
     * onRoomCreated.
     */
    void startQuickGame() {
        // quick-start a game with 1 randomly selected opponent
        final int MIN_OPPONENTS = 1, MAX_OPPONENTS = 1;
        Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(MIN_OPPONENTS,
                MAX_OPPONENTS, 0);
        switchToScreen(R.id.screen_wait);
        keepScreenOn();
        resetGameVars();
        mRoomConfig = RoomConfig.builder(mRoomUpdateCallback)
                .setOnMessageReceivedListener(mOnRealTimeMessageReceivedListener)
                .setRoomStatusUpdateCallback(mRoomStatusUpdateCallback)
                .setAutoMatchCriteria(autoMatchCriteria).build();
        mRealTimeMultiplayerClient.create(mRoomConfig);
    }

    // Handle the result of the "Select players UI" we launched when the user clicked the
    // invite button: create a room with the selected players.
    private void handleSelectPlayersResult(int response, Intent data) {
        if (response != Activity.RESULT_OK) {
            Log.w(TAG, "*** select players UI cancelled, " + response);
            switchToMainScreen();
            return;
        }

        Log.d(TAG, "Select players UI succeeded.");

        // get the invitee list
        ArrayList<String> invitees = data.getStringArrayListExtra("players");
        Log.d(TAG, "Invitee count: " + invitees.size());

        // get the automatch criteria
        Bundle autoMatchCriteria = null;
        int minAutoMatchPlayers = data.getIntExtra("min_automatch_players", 0);
        int maxAutoMatchPlayers = data.getIntExtra("max_automatch_players", 0);
        // Auto-match criteria are built only when the selection screen asked for at least one
        // auto-matched player; otherwise null is passed and only the named invitees fill the room.
        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
                    minAutoMatchPlayers, maxAutoMatchPlayers, 0);
            Log.d(TAG, "Automatch criteria: " + autoMatchCriteria);
        }

        // create the room
        Log.d(TAG, "Creating room...");
        switchToScreen(R.id.screen_wait);
        keepScreenOn();
        resetGameVars();

        mRoomConfig = RoomConfig.builder(mRoomUpdateCallback)
                .addPlayersToInvite(invitees)
                .setOnMessageReceivedListener(mOnRealTimeMessageReceivedListener)
                .setRoomStatusUpdateCallback(mRoomStatusUpdateCallback)
                .setAutoMatchCriteria(autoMatchCriteria).build();
        mRealTimeMultiplayerClient.create(mRoomConfig);
        Log.d(TAG, "Room created, waiting for it to be ready...");
    }

    // Handle the result of the invitation inbox UI, where the player can pick an invitation to accept.
    // We react by accepting the selected invitation, if any.
    private void handleInvitationInboxResult(int response, Intent data) {
        if (response != Activity.RESULT_OK) {
            Log.w(TAG, "*** invitation inbox UI cancelled, " + response);
            switchToMainScreen();
            return;
        }

        Log.d(TAG, "Invitation inbox UI succeeded.");
        Invitation invitation = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);
        if (invitation != null) {
            acceptInviteToRoom(invitation.getInvitationId());
        }
    }

    // Accept the given invitation.
    void acceptInviteToRoom(String invId) {
        // accept the invitation
        Log.d(TAG, "Accepting invitation: " + invId);
        mRoomConfig = RoomConfig.builder(mRoomUpdateCallback)
                .setInvitationIdToAccept(invId)
                .setOnMessageReceivedListener(mOnRealTimeMessageReceivedListener)
                .setRoomStatusUpdateCallback(mRoomStatusUpdateCallback).build();

        switchToScreen(R.id.screen_wait);
        keepScreenOn();
        resetGameVars();
        mRealTimeMultiplayerClient.join(mRoomConfig)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "Room Joined Successfully!");
                    }
                });
    }

    /**
     * Leaving the room here means backgrounding the app ends any online match; it also drops the
     * keep-awake flag and returns to the main screen before the activity stops.
     */
    @Override
    public void onStop() {
        Log.d(TAG, "**** got onStop");

        // if in a room, leave it.
        leaveRoom();

        // stop trying to keep the screen on
        stopKeepingScreenOn();

        switchToMainScreen();

        super.onStop();
    }

    /**
     * Back is handled per screen. On the game and winner screens it restores the menu music and
     * leaves any room, and on menu screens it returns to the main screen. On the wait screen it is
     * swallowed, so a pending room or leave cannot be abandoned this way; other screens fall back
     * to the default behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mCurScreen == R.id.screen_game) {
            stopPlaying(music);
            music = MediaPlayer.create(getApplicationContext(), R.raw.firstmusic);
            music.setLooping(true);
            if (setMusic == 1)
                music.start();
            leaveRoom();
            return true;
        }
        else if((keyCode == KeyEvent.KEYCODE_BACK) && mCurScreen == R.id.quickInvitePlayScreen) {
            switchToMainScreen();
            return true;
        }
        else if((keyCode == KeyEvent.KEYCODE_BACK) && mCurScreen == R.id.winnerScreen) {
            stopPlaying(music);
            music = MediaPlayer.create(getApplicationContext(), R.raw.firstmusic);
            music.setLooping(true);
            if (setMusic == 1)
                music.start();
            leaveRoom();
            return true;
        }else if((keyCode == KeyEvent.KEYCODE_BACK) && mCurScreen == R.id.screen_wait) {
            return true;
        }else if ((keyCode == KeyEvent.KEYCODE_BACK) && mCurScreen == R.id.settingScreen) {
            switchToMainScreen();
            return true;
        }
        else if ((keyCode == KeyEvent.KEYCODE_BACK) && mCurScreen == R.id.profileScreen) {
            switchToMainScreen();
            return true;
        }
        else if ((keyCode == KeyEvent.KEYCODE_BACK) && mCurScreen == R.id.adv_screen) {
            switchToMainScreen();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With a room it asks to leave and shows the wait screen; mRoomId and mRoomConfig are cleared
     * only when the leave task completes, and onLeftRoom then shows the main screen. Without a
     * room it goes straight to the main screen.
     */
    void leaveRoom() {
        Log.d(TAG, "Leaving room.");
        stopKeepingScreenOn();
        if (mRoomId != null) {
            mRealTimeMultiplayerClient.leave(mRoomConfig, mRoomId)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            mRoomId = null;
                            mRoomConfig = null;
                        }
                    });
            switchToScreen(R.id.screen_wait);
        } else {
            switchToMainScreen();
        }
    }

    // Show the waiting room UI to track the progress of other players as they enter the room
    void showWaitingRoom(Room room) {
        // minimum number of players required for our game
        // For simplicity, we require everyone to join the game before we start it
        // (this is signaled by Integer.MAX_VALUE).
        final int MIN_PLAYERS = Integer.MAX_VALUE;
        // The waiting room returns its result as RC_WAITING_ROOM, and an OK result starts the game
        // through startGame(true).
        mRealTimeMultiplayerClient.getWaitingRoomIntent(room, MIN_PLAYERS)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, RC_WAITING_ROOM);
                    }
                })
                .addOnFailureListener(createFailureListener("There was a problem getting the waiting room!"));
    }

    /*
* GAME LOGIC SECTION. Methods that implement the game's rules.
*/

    void resetGameVars() {
        // Clears the per-room score map and finished-player set before a new room is created or
        // joined.
        mParticipantScore.clear();
        mFinishedParticipants.clear();
        // A draw from an earlier room is not for the next one.
        drawnTurn = 0;
        // Sets the turn back to 1 so nothing carries over from an earlier room before restart
        // draws a new opener.
        currentTurn = 1;
    }

    // Start the gameplay phase of the game.
    void startGame(boolean multiplayer) {
        mMultiplayer = multiplayer;
        if (multiplayer) {
            playerInfos = new ArrayList<>();

            playerInfo player = new playerInfo();
            player.playerName = mParticipants.get(0).getDisplayName();
            player.playerId = mParticipants.get(0).getParticipantId();
            playerInfos.add(player);

            player = new playerInfo();
            player.playerName = mParticipants.get(1).getDisplayName();
            player.playerId = mParticipants.get(1).getParticipantId();
            playerInfos.add(player);

            // sort by participant id so both devices agree on the player order
            Collections.sort(playerInfos, new Comparator<playerInfo>() {
                @Override
                public int compare(playerInfo first, playerInfo second) {
                    return first.playerId.compareTo(second.playerId);
                }
            });
        }

        restart();
        switchToScreen(R.id.screen_game);
    }

    /**
     * Maps board coordinates back to the cell view row by row; any i other than 0 or 1 is treated
     * as row 2, and any j other than 0 or 1 as column 2.
     */
    TextView getTextView(int i, int j) {
        if (i == 0) {
            if (j == 0)
                return po1;
            else if (j == 1)
                return po2;
            else
                return po3;

        } else if (i == 1) {
            if (j == 0)
                return po4;
            else if (j == 1)
                return po5;
            else
                return po6;
        } else {
            if (j == 0)
                return po7;
            else if (j == 1)
                return po8;
            else
                return po9;
        }
    }

    /**
     * Same row-major mapping as getTextView, for the image layers; clicked and oppoclicked draw
     * stones through it.
     */
    ImageView getImageView(int i, int j) {
        if (i == 0) {
            if (j == 0)
                return po1Img;
            else if (j == 1)
                return po2Img;
            else
                return po3Img;

        } else if (i == 1) {
            if (j == 0)
                return po4Img;
            else if (j == 1)
                return po5Img;
            else
                return po6Img;
        } else {
            if (j == 0)
                return po7Img;
            else if (j == 1)
                return po8Img;
            else
                return po9Img;
        }
    }

    /**
     * Creates a fresh player for each tap and releases it after 2 s, even when the sound is off,
     * so taps in quick succession each have their own player. The vibration is 50 ms and runs only
     * when vibrate is on.
     */
    void playTouchSound() {
        final MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.onclick);
        if (setSound == 1)
            mp.start();
        if (setVibrate == 1)
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
        new CountDownTimer(2000, 2000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                stopPlaying(mp);
            }
        }.start();
    }

    /**
     * Online, a move is allowed only when myTurn equals currentTurn, so the 0 held while waiting
     * for the draw blocks both players; the stone is then checked, sent with sendPos and the turn
     * flips. Offline, both players share the device, turn 1 draws myImage and turn 2 the second
     * image. Example: currentTurn 2 writes 22 into the cell and sets currentTurn to 1.
     */
    void clicked(int i, int j, TextView cell) {

        if (mMultiplayer) {
            if (myTurn == currentTurn) {
                // A cell holding 11 or 22 is ignored, so a repeated tap neither replaces a stone
                // nor flips the turn.
                if (board[i][j] == 11 || board[i][j] == 22) {
                    return;
                }
                playTouchSound();
                ImageView iv = getImageView(i, j);
                if (currentTurn == 1) {
                    iv.setImageResource(R.drawable.ic_player_one);
                    board[i][j] = 11;
                    currentTurn = 2;
                } else if (currentTurn == 2) {
                    iv.setImageResource(R.drawable.ic_player_two);
                    board[i][j] = 22;
                    currentTurn = 1;
                }
                // checkGame runs before sendPos, so a winning move shows the result locally first;
                // the peer finds the same line when it applies the move.
                checkGame();
                sendPos(i, j);
            }else{
                Toast.makeText(this, "Its not your turn", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (board[i][j] == 11 || board[i][j] == 22) {
                return;
            }
            playTouchSound();
            ImageView iv = getImageView(i, j);
            if (currentTurn == 1) {
                iv.setImageResource(myImage);
                board[i][j] = 11;
                currentTurn = 2;
            } else if (currentTurn == 2) {
                iv.setImageResource(R.drawable.ic_player_two);
                board[i][j] = 22;
                currentTurn = 1;
            }
            checkGame();
        }
    }

    /**
     * Applies a move received from the peer. The coordinates come from the network, so
     * out-of-range values are dropped before the board is indexed. The stone follows the local
     * currentTurn, so both devices write the same value for the same move while their turns agree.
     */
    void oppoclicked(int i, int j) {
        if (i < 0 || i >= board.length || j < 0 || j >= board[i].length) {
            return;
        }
        if (board[i][j] == 11 || board[i][j] == 22) {
            return;
        }
        playTouchSound();
        ImageView iv = getImageView(i, j);
        // With currentTurn at 0 neither branch places a stone, yet the sound plays and checkGame
        // still runs.
        if (currentTurn == 1) {
            iv.setImageResource(R.drawable.ic_player_one);
            board[i][j] = 11;
            currentTurn = 2;
        } else if (currentTurn == 2) {
            iv.setImageResource(R.drawable.ic_player_two);
            board[i][j] = 22;
            currentTurn = 1;
        }
        checkGame();
    }

    /**
     * Sends the cell as a "turn" message and then shows "Oppo turn"; only the multiplayer branch
     * of clicked calls it.
     */
    void sendPos(int i, int j) {
        JSONObject jo = new JSONObject();
        String data = null;
        try {
            jo.put("type", "turn");
            jo.put("i", i);
            jo.put("j", j);
            data = jo.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        sendMessage(data);
        turn.setText("Oppo turn");
    }

    /**
     * Per-cell counters that restart resets to these starting values and calcPoints lowers.
     */
    int point1 = 3, point2 = 2, point3 = 3, point4 = 2, point5 = 4, point6 = 2, point7 = 3, point8 = 2, point9 = 3;

    /**
     * Swaps in the game track, picks the opener (a random 1 or 2 offline, setCurrentTurn online),
     * clears the cell texts, the winner label, the counters, the board and the stone images, and
     * shows the game screen.
     */
    void restart() {
        stopPlaying(music);
        music = MediaPlayer.create(getApplicationContext(), R.raw.onstartgame);
        music.setLooping(true); // keep looping the music
        if(setMusic == 1)
            music.start();

        if (mMultiplayer) {
            // On the device at index 1 this can leave currentTurn at 0 until the peer's
            // "firstturn" message arrives.
            setCurrentTurn();
        } else {
            currentTurn = new Random().nextInt(2) + 1;
        }
        po1.setText("");
        po2.setText("");
        po3.setText("");
        po4.setText("");
        po5.setText("");
        po6.setText("");
        po7.setText("");
        po8.setText("");
        po9.setText("");
        winner.setText("");
        point1 = 3;
        point2 = 2;
        point3 = 3;
        point4 = 2;
        point5 = 4;
        point6 = 2;
        point7 = 3;
        point8 = 2;
        point9 = 3;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                board[i][j] = 0;
            }
        }
        po1Img.setImageResource(R.drawable.blank);
        po2Img.setImageResource(R.drawable.blank);
        po3Img.setImageResource(R.drawable.blank);
        po4Img.setImageResource(R.drawable.blank);
        po5Img.setImageResource(R.drawable.blank);
        po6Img.setImageResource(R.drawable.blank);
        po7Img.setImageResource(R.drawable.blank);
        po8Img.setImageResource(R.drawable.blank);
        po9Img.setImageResource(R.drawable.blank);

        switchToScreen(R.id.screen_game);
    }

    /**
     * Releases the player and ignores null. The caller's field still points at the released
     * player, so every caller assigns a new one after this call.
     */
    private void stopPlaying(MediaPlayer player) {
        if (player != null) {
            player.release();
        }
    }

    /**
     * Each 11 stone lowers a fixed set of counters, and nothing clamps them; point5 starts at 4
     * and every one of the nine cells lowers it, so five 11 stones bring it to -1.
     */
    void calcPoints() {
        if (board[0][0] == 11) {
            point1--;
            point2--;
            point3--;
            point4--;
            point5--;
            point7--;
            point9--;
        }
        if (board[0][1] == 11) {
            point1--;
            point2--;
            point3--;
            point5--;
            point8--;
        }
        if (board[0][2] == 11) {
            point1--;
            point2--;
            point3--;
            point5--;
            point6--;
            point7--;
            point9--;
        }
        if (board[1][0] == 11) {
            point1--;
            point4--;
            point5--;
            point6--;
            point7--;
        }
        if (board[1][1] == 11) {
            point1--;
            point2--;
            point3--;
            point4--;
            point5--;
            point6--;
            point7--;
            point8--;
            point9--;
        }
        if (board[1][2] == 11) {
            point3--;
            point4--;
            point5--;
            point6--;
            point9--;
        }
        if (board[2][0] == 11) {
            point1--;
            point3--;
            point4--;
            point5--;
            point7--;
            point8--;
            point9--;
        }
        if (board[2][1] == 11) {
            point2--;
            point5--;
            point7--;
            point8--;
            point9--;
        }
        if (board[2][2] == 11) {
            point1--;
            point3--;
            point5--;
            point6--;
            point7--;
            point8--;
            point9--;
        }
    }

    /**
     * For each row, column and diagonal where 11 holds at least two cells, the empty cells of that
     * line become 99; occupied cells stay as they are. Example: row 0 holding 11, 0, 11 turns
     * [0][1] into 99.
     */
    void redMarks() {
        // horizontally
        for (int i = 0; i < 3; i++) {
            boolean b = false;
            b |= board[i][0] == 11 && board[i][1] == 11;
            b |= board[i][0] == 11 && board[i][2] == 11;
            b |= board[i][1] == 11 && board[i][2] == 11;
            if (b) {
                for (int j = 0; j < 3; j++) {
                    if (board[i][j] == 0)
                        board[i][j] = 99;
                }
            }
        }

        // vertical
        for (int i = 0; i < 3; i++) {
            boolean b = false;
            b |= board[0][i] == 11 && board[1][i] == 11;
            b |= board[0][i] == 11 && board[2][i] == 11;
            b |= board[1][i] == 11 && board[2][i] == 11;
            if (b) {
                for (int j = 0; j < 3; j++) {
                    if (board[j][i] == 0)
                        board[j][i] = 99;
                }
            }
        }

        // main diagonal
        {
            boolean b = false;
            b |= board[0][0] == 11 && board[1][1] == 11;
            b |= board[1][1] == 11 && board[2][2] == 11;
            b |= board[0][0] == 11 && board[2][2] == 11;
            if (b) {
                for (int i = 0; i < 3; i++) {
                    if (board[i][i] == 0)
                        board[i][i] = 99;
                }
            }
        }

        // anti diagonal
        {
            boolean b = false;
            b |= board[2][0] == 11 && board[1][1] == 11;
            b |= board[1][1] == 11 && board[0][2] == 11;
            b |= board[2][0] == 11 && board[0][2] == 11;
            if (b) {
                if (board[2][0] == 0)
                    board[2][0] = 99;

                if (board[1][1] == 0)
                    board[1][1] = 99;

                if (board[0][2] == 0)
                    board[0][2] = 99;
            }
        }

    }

    /**
     * Does the same for 22 stones but writes 88, and it also overwrites 99. When redMarks runs
     * first, a cell threatened by both sides therefore ends at 88.
     */
    void greenMarks() {
        // horizontally
        for (int i = 0; i < 3; i++) {
            boolean b = false;
            b |= board[i][0] == 22 && board[i][1] == 22;
            b |= board[i][0] == 22 && board[i][2] == 22;
            b |= board[i][1] == 22 && board[i][2] == 22;
            if (b) {
                for (int j = 0; j < 3; j++) {
                    if (board[i][j] == 0 || board[i][j] == 99)
                        board[i][j] = 88;
                }
            }
        }

        // vertical
        for (int i = 0; i < 3; i++) {
            boolean b = false;
            b |= board[0][i] == 22 && board[1][i] == 22;
            b |= board[0][i] == 22 && board[2][i] == 22;
            b |= board[1][i] == 22 && board[2][i] == 22;
            if (b) {
                for (int j = 0; j < 3; j++) {
                    if (board[j][i] == 0 || board[j][i] == 99)
                        board[j][i] = 88;
                }
            }
        }

        // main diagonal
        {
            boolean b = false;
            b |= board[0][0] == 22 && board[1][1] == 22;
            b |= board[1][1] == 22 && board[2][2] == 22;
            b |= board[0][0] == 22 && board[2][2] == 22;
            if (b) {
                for (int i = 0; i < 3; i++) {
                    if (board[i][i] == 0 || board[i][i] == 99)
                        board[i][i] = 88;
                }
            }
        }

        // anti diagonal
        {
            boolean b = false;
            b |= board[2][0] == 22 && board[1][1] == 22;
            b |= board[1][1] == 22 && board[0][2] == 22;
            b |= board[2][0] == 22 && board[0][2] == 22;
            if (b) {
                if (board[2][0] == 0 || board[2][0] == 99)
                    board[2][0] = 88;

                if (board[1][1] == 0 || board[1][1] == 99)
                    board[1][1] = 88;

                if (board[0][2] == 0 || board[0][2] == 99)
                    board[0][2] = 88;
            }
        }

    }


    /**
     * Checks the rows, then the columns, then the two diagonals, and passes the value of the first
     * full line of equal non-zero cells to decwinner, so a single call never announces two
     * winners.
     */
    void checkGame() {
        // horizontal
        if (board[0][0] == board[0][1] && board[0][1] == board[0][2] && board[0][0] != 0) {
            decwinner(board[0][0]);
        }
        else if (board[1][0] == board[1][1] && board[1][1] == board[1][2] && board[1][0] != 0) {
            decwinner(board[1][0]);
        }
        else if (board[2][0] == board[2][1] && board[2][1] == board[2][2] && board[2][0] != 0) {
            decwinner(board[2][0]);
        }
        // vertical
        else if (board[0][0] == board[1][0] && board[1][0] == board[2][0] && board[0][0] != 0) {
            decwinner(board[0][0]);
        }
        else if (board[0][1] == board[1][1] && board[1][1] == board[2][1] && board[0][1] != 0) {
            decwinner(board[0][1]);
        }
        else if (board[0][2] == board[1][2] && board[1][2] == board[2][2] && board[0][2] != 0) {
            decwinner(board[0][2]);
        }
        // main diagonal
        else if (board[0][0] == board[1][1] && board[1][1] == board[2][2] && board[0][0] != 0) {
            decwinner(board[0][0]);
        }
        // sub diagonal
        else if (board[0][2] == board[1][1] && board[1][1] == board[2][0] && board[0][2] != 0) {
            decwinner(board[0][2]);
        }
        // A full board with no line restarts; a win on the last cell is announced by decwinner.
        else {
            // Counts non-zero cells row by row and stops each row at its first empty cell, so the
            // count reaches 9 only when every cell is filled. Example: a row reading 11, 0, 22
            // adds just 1.
            count = 0;
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    if (board[i][j] != 0)
                        count++;
                    else
                        break;
                }
            }

            // board is full: restart after a short delay
            if (count == 9) {
                // Each device runs its own timer on its own full board, so a drawn online game
                // restarts on both sides without a "restart" message.
                new CountDownTimer(3000, 3000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        restart();
                    }
                }.start();

            }
        }
    }

    /**
     * stone is the value of the winning line: 11 for the player on turn 1, 22 for the player on turn
     * 2. In multiplayer the result is read against this device's myTurn, and only the local winner
     * earns coins. Offline, only a player 1 win earns coins. The winner screen appears after 3 s.
     */
    void decwinner(int stone) {
        stopPlaying(music);
        music = MediaPlayer.create(getApplicationContext(), R.raw.winmusic);
        if(setMusic == 1)
            music.start();

        // The restriction overlay stays visible for the 3 s before the winner screen appears and
        // is hidden again when the timer ends.
        findViewById(R.id.restriction).setVisibility(View.VISIBLE);
        new CountDownTimer(3000, 3000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                findViewById(R.id.restriction).setVisibility(View.GONE);
                switchToScreen(R.id.winnerScreen);
            }
        }.start();
        // The text is set right away, while the winner screen only appears when the timer ends, so
        // the label is ready by the time it shows.
        if (stone == 22) {
            if (mMultiplayer) {
                if (myTurn == 2) {
                    winner.setText("You won");
                    updateCoins();
                } else {
                    winner.setText("You lost");
                }
            } else {
                winner.setText("Player 2 wins");
            }
        }
        if (stone == 11) {
            if (mMultiplayer) {
                if (myTurn == 1) {
                    winner.setText("You won");
                    updateCoins();
                } else {
                    winner.setText("You lost");
                }
            } else {
                winner.setText("Player 1 wins");
                updateCoins();
            }
        }
    }

    /**
     * Deducts cost and refreshes the four coin labels. Callers check coins >= 100 before
     * passing 100, so a purchase cannot take the count below zero. apply writes to disk in the
     * background, but the in-memory preferences already hold the new value, so the read-back
     * returns coins - cost. Example: 100 coins minus one purchase gives 0.
     */
    void updateCoins(int cost){
        SharedPreferences coinsPref = getSharedPreferences(PREFS_COINS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = coinsPref.edit();
        coins -= cost;
        editor.putInt("coins", coins);
        editor.apply();
        coins = coinsPref.getInt("coins", 0);
        coinsbtn1.setText(" " + coins);
        coinsbtn2.setText(" " + coins);
        coinsbtn3.setText(" " + coins);
        coinsbtn4.setText(" " + coins);
    }

    /**
     * Adds 10 coins per win and commits synchronously before reading the value back. It unlocks
     * the first achievement on every win and the others at 200 and 400 coins; for example, 190
     * coins plus a win gives 200 and unlocks the 200 achievement. A signed-out player has null
     * clients, so only the coins change.
     */
    void updateCoins() {
        SharedPreferences coinsPref = getSharedPreferences(PREFS_COINS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = coinsPref.edit();
        coins += 10;
        editor.putInt("coins", coins);
        editor.commit();
        coins = coinsPref.getInt("coins", 0);
        coinsbtn1.setText(" " + coins);
        coinsbtn2.setText(" " + coins);
        coinsbtn3.setText(" " + coins);
        coinsbtn4.setText(" " + coins);

        if (mAchievementsClient != null) {
            mAchievementsClient.unlock(getString(R.string.achievement_loign));
        }
        if (mAchievementsClient != null && coins >= 200) {
            mAchievementsClient.unlock(getString(R.string.achievement_score_200));
        }
        if (mAchievementsClient != null && coins >= 400) {
            mAchievementsClient.unlock(getString(R.string.achievement_score_400));
        }
        // maxcoins keeps the highest balance ever reached, and purchases never lower it. After a
        // purchase drops 300 coins to 200, wins submit a score again only when the balance passes
        // 300.
        int maxval = coinsPref.getInt("maxcoins", 0);
        if (maxval < coins) {
            editor.putInt("maxcoins", coins);
            editor.commit();
            if (mLeaderboardsClient != null) {
                mLeaderboardsClient.submitScore(getString(R.string.leaderboard_first_level_cross), coins);
            }
            Toast.makeText(this, "Update Lead", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A live multiplayer client means the player is signed in, so the play screen is shown;
     * otherwise the sign-in screen is shown, unless it is already current.
     */
    void switchToMainScreen() {
        if (mRealTimeMultiplayerClient != null) {
            switchToScreen(R.id.playgameScreen);
        } else {
            if(mCurScreen != R.id.screen_sign_in)
                switchToScreen(R.id.screen_sign_in);
        }
    }

    // Switches to the given screen
    void switchToScreen(int screenId) {
        for (int id : SCREENS) {
            // Shows only the requested screen and hides every other id in SCREENS, then records it
            // in mCurScreen for the back-key and popup rules.
            findViewById(id).setVisibility(screenId == id ? View.VISIBLE : View.GONE);
        }
        mCurScreen = screenId;

        // should we show the invitation popup?
        boolean showInvPopup;
        if (mIncomingInvitationId == null) {
            // no invitation, so no popup
            showInvPopup = false;
        }
        else{
            // multiplayer: only on the play screen; otherwise also on the game screen
            showInvPopup = mMultiplayer ? (mCurScreen == R.id.quickInvitePlayScreen) : (mCurScreen == R.id.quickInvitePlayScreen || mCurScreen == R.id.screen_game);
        }
        // The popup needs both a pending invitation id and a screen allowed by the rule above; the
        // invitation callbacks re-run this method to refresh it.
        findViewById(R.id.invitation_popup).setVisibility(showInvPopup ? View.VISIBLE : View.GONE);
    }

    void showPoints(){
    }

    /**
     * Keeps the display awake while a room is being set up or played; leaveRoom and onStop clear
     * the flag again.
     */
    void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    void stopKeepingScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /*
* COMMUNICATIONS SECTION. Methods that implement the game's network
* protocol.
*/

    // Called when we receive a real-time message from the network.
    // Messages are JSON objects whose "type" is "firstturn" (with the opener in
    // "turn"), "turn" (with the cell in "i" and "j") or "restart".
    OnRealTimeMessageReceivedListener mOnRealTimeMessageReceivedListener = new OnRealTimeMessageReceivedListener() {

        @Override
        public void onRealTimeMessageReceived(@NonNull RealTimeMessage realTimeMessage) {

            byte[] buf = realTimeMessage.getMessageData();

            // Decodes with the platform default charset, the same one sendMessage uses to encode,
            // so both devices read the same JSON text.
            String data = new String(buf);

            try {
                JSONObject jo = new JSONObject(data);
                String type = jo.getString("type");
                // The type is compared against each known value in turn; an unknown type does
                // nothing, and malformed JSON is only logged.
                if (type.equals("firstturn")) {

                    // The peer's draw in setCurrentTurn. While this device waits in a begun round
                    // (currentTurn 0) it applies at once; otherwise it is for the round that this
                    // device's next restart begins.
                    drawnTurn = jo.getInt("turn");
                    // currentTurn is 0 only while this device is waiting for the draw in a round
                    // it has already begun, so the draw applies at once; in any other state it
                    // waits for the next restart.
                    if (currentTurn == 0) {
                        setCurrentTurn();
                    }
                }

                // Applies the peer's move and then shows "Your Turn".
                if (type.equals("turn")) {
                    int i = jo.getInt("i");
                    int j = jo.getInt("j");
                    oppoclicked(i, j);
                    turn.setText("Your Turn");
                }
                // Restarts locally without sending "restart" back, so the peer's restart does not
                // bounce between the devices.
                if (type.equals("restart")) {
                    restart();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    // Send a message to every other joined participant.
    void sendMessage(String data) {
        if(!mMultiplayer)
            return;
        byte[] buf = data.getBytes();
        for (Participant p : mParticipants) {
            if (p.getParticipantId().equals(mMyId)) {
                continue;
            }
            if (p.getStatus() != Participant.STATUS_JOINED) {
                continue;
            }
            mRealTimeMultiplayerClient.sendReliableMessage(buf, mRoomId, p.getParticipantId(),
                    new RealTimeMultiplayerClient.ReliableMessageSentCallback() {
                        @Override
                        public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
                        }
                    })
                    .addOnSuccessListener(new OnSuccessListener<Integer>() {
                        @Override
                        public void onSuccess(Integer tokenId) {
                        }
                    });
        }
    }
    
    // ------------------------------------------------------------------------------

    // Google Sign in starts here

    /**
     * The client to fetch Achievements in a task and get an intent to show the native
     * achievement screen.
     */
    private AchievementsClient mAchievementsClient;

    /**
     * The client to fetch LeaderBoards in a task and get an intent to show the native
     * leaderboards screen.
     */
    private LeaderboardsClient mLeaderboardsClient;

    /**
     * Tries to sign in without user interaction.
     */
    public void signInSilently() {
        Log.d(TAG, "signInSilently()");

        mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInSilently(): success");
                            onConnected(task.getResult());
                        } else {
                            Log.d(TAG, "signInSilently(): failure", task.getException());
                            onDisconnected();
                        }
                    }
                });
    }

    /**
     * onDisconnected runs whether or not the sign-out succeeds, so the clients are cleared either
     * way; a failure also shows an error dialog.
     */
    public void signOut() {
        Log.d(TAG, "signOut()");

        mGoogleSignInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signOut(): success");
                        } else {
                            handleException(task.getException(), "signOut() failed!");
                        }

                        onDisconnected();
                    }
                });
    }

    /**
     * Start the Sign In flow.
     */
    public void startSignInIntent() {
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    /**
     * status stays 0 for any exception that is not an ApiException. The switch maps known codes to
     * messages, the OK code to none, and anything else to a generic message naming the status code
     * string. A null message means no dialog; otherwise the dialog joins the details, the status,
     * the exception and the mapped message.
     */
    private void handleException(Exception e, String details) {
        int status = 0;

        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();
        }


        String errorString = null;
        switch (status) {
            case GamesCallbackStatusCodes.OK:
                // no error
                break;
            case 26581:
                errorString = getString(R.string.status_multiplayer_error_not_trusted_tester);
                break;
            case 26595:
                errorString = getString(R.string.match_error_already_rematched);
                break;
            case 26506:
                errorString = getString(R.string.network_error_operation_failed);
                break;
            case CommonStatusCodes.INTERNAL_ERROR:
                errorString = getString(R.string.internal_error);
                break;
            case 26591:
                errorString = getString(R.string.match_error_inactive_match);
                break;
            case 26597:
                errorString = getString(R.string.match_error_locally_modified);
                break;
            default:
                errorString = getString(R.string.unexpected_status,
                        GamesClientStatusCodes.getStatusCodeString(status));
                break;
        }

        if (errorString == null) {
            return;
        }

        String message = getString(R.string.status_exception_error, details, status, e);

        new AlertDialog.Builder(MainActivity.this)
                .setTitle("Error")
                .setMessage(message + "\n" + errorString)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Routes by request code; RC_UNUSED and any unknown code reach only super. A failed sign-in
     * clears the clients and shows the exception's message, or a fallback string when that message
     * is empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(intent);

            try {
                // getResult throws ApiException when sign-in failed, so the catch below handles
                // every failure path.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected(account);
            } catch (ApiException apiException) {
                String message = apiException.getMessage();
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.signin_other_error);
                }

                onDisconnected();

                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setNeutralButton(android.R.string.ok, null)
                        .show();
            }
        }
        else if (requestCode == RC_SELECT_PLAYERS) {
            // we got the result from the "select players" UI -- ready to create the room
            handleSelectPlayersResult(resultCode, intent);
        } else if (requestCode == RC_INVITATION_INBOX) {
            // we got the result from the "select invitation" UI (invitation inbox). We're
            // ready to accept the selected invitation:
            handleInvitationInboxResult(resultCode, intent);
        } else if (requestCode == RC_WAITING_ROOM) {
            // we got the result from the "waiting room" UI.
            if (resultCode == Activity.RESULT_OK) {
                // ready to start playing
                Log.d(TAG, "Starting game (waiting room returned OK).");
                // startGame reads mParticipants, which the room callbacks filled while the waiting
                // room was open.
                startGame(true);
            } else if (resultCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                // player indicated that they want to leave the room
                leaveRoom();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Dialog was cancelled (user pressed back key, for instance). In our game,
                // this means leaving the room too.
                leaveRoom();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Called when we successfully sign in and can proceed to show some UI.
     *
     * @param googleSignInAccount The account that has been signed in.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d(TAG, "onConnected(): connected to Google APIs");
        if (mSignedInAccount != googleSignInAccount) {

            mSignedInAccount = googleSignInAccount;

            // update the clients
            mRealTimeMultiplayerClient = Games.getRealTimeMultiplayerClient(this, googleSignInAccount);
            mInvitationsClient =  Games.getInvitationsClient(this, googleSignInAccount);
            mAchievementsClient =
                    Games.getAchievementsClient(this, googleSignInAccount);
            mLeaderboardsClient =
                    Games.getLeaderboardsClient(this, googleSignInAccount);

            // get the playerId from the PlayersClient
            PlayersClient playersClient = Games.getPlayersClient(this, googleSignInAccount);
            playersClient.getCurrentPlayer()
                    .addOnSuccessListener(new OnSuccessListener<Player>() {
                        @Override
                        public void onSuccess(Player player) {
                            mPlayerId = player.getPlayerId();
                            switchToMainScreen();
                        }
                    })
                    .addOnFailureListener(createFailureListener("There was a problem getting the player id!"));
        }

       // On every call after the first, mInvitationsClient already exists, so registering again is
       // what restores the callback that onPause removed.
       mInvitationsClient.registerInvitationCallback(mInvitationCallback);

        // get the invitation from the connection hint
        GamesClient gamesClient = Games.getGamesClient(this, googleSignInAccount);
        gamesClient.getActivationHint()
                .addOnSuccessListener(new OnSuccessListener<Bundle>() {
                    @Override
                    public void onSuccess(Bundle hint) {
                        if (hint != null) {
                            Invitation invitation =
                                    hint.getParcelable(Multiplayer.EXTRA_INVITATION);
                            if (invitation != null && invitation.getInvitationId() != null) {
                                // retrieve and cache the invitation ID
                                Log.d(TAG, "onConnected: connection hint has a room invite!");
                                acceptInviteToRoom(invitation.getInvitationId());
                            }
                        }
                    }
                })
                .addOnFailureListener(createFailureListener("There was a problem getting the activation hint!"));
    }

    /**
     * Creates a failure listener that reports the error to the user.
     *
     * @return a new failure listener.
     */
    private OnFailureListener createFailureListener(final String message) {
        return new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                handleException(e, message);
            }
        };
    }

    /**
     * Clears the Play Games clients and returns to the main screen.
     */
    public void onDisconnected() {
        Log.d(TAG, "onDisconnected()");

        mRealTimeMultiplayerClient = null;
        mInvitationsClient = null;
        mAchievementsClient = null;
        mLeaderboardsClient = null;

        switchToMainScreen();
    }

    /**
     * Shows the generic game-problem dialog and returns to the main screen without leaving any
     * room itself.
     */
    void showGameError() {
        new AlertDialog.Builder(this).setMessage(getString(R.string.game_problem))
                .setNeutralButton(android.R.string.ok, null).show();
        switchToMainScreen();
    }

    /**
     * Takes the room's current participant list; a null room leaves the previous list in place.
     */
    void updateRoom(Room room) {
        if (room != null) {
            mParticipants = room.getParticipants();
        }
    }

}
