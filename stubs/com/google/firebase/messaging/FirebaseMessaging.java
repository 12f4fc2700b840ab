// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): no push server can be
// reached here, so a subscription is logged.
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        Log.i("FirebaseMessaging", "Subscribed to topic " + topic);
        // The task has already succeeded, whereas Firebase's completes only after the subscription
        // is done.
        return Tasks.forResult(null);
    }
}
