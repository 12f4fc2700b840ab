// Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid): no Firebase server can be
// reached here, so this install's token is made here, once, and kept while the process lives.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        if (token == null) {
            // Never null here, unlike Firebase, whose getToken() can return null before a token
            // exists.
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
