// Stand-in for Play Games' GamesCallbackStatusCodes (com.google.android.gms.games): the statuses
// the in-process GamesServer hands to callbacks.
package com.google.android.gms.games;

public final class GamesCallbackStatusCodes {

    public static final int OK = 0;
    public static final int REAL_TIME_MESSAGE_SEND_FAILED = 7001;
    public static final int INVALID_REAL_TIME_ROOM_ID = 7002;

    private GamesCallbackStatusCodes() {
    }
}
