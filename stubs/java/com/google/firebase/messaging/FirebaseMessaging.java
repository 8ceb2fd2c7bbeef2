// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessaging, on a phone with
// Google Play services. The token task completes successfully with this installation's registration token:
// made at random on first use and kept in the app's own preferences, so it is the same on every call and
// after a restart, and a new one once the app's data is wiped. Nothing sends pushes to it here.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;
import java.util.Base64;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final String PREFS = "com.google.firebase.messaging";
    private static final String KEY_TOKEN = "token";

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        // the real library reads the app's context from the default FirebaseApp, which it makes as the process starts
        SharedPreferences prefs = ActivityThread.currentApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            // "<installation id>:<registration>", both random, as the push service hands them out
            token = random(16).substring(0, 22) + ":" + random(105);
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return new Task<>(true, token, null);
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }
}
