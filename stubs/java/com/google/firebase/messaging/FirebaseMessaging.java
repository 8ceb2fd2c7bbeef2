// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessaging. The push service
// cannot be reached here, so the token task completes unsuccessfully and hands out no token.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return new Task<>(false, null,
                new IllegalStateException("Firebase Cloud Messaging is not available"));
    }
}
