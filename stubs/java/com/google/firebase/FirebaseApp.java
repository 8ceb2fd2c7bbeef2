// Stand-in for Firebase's com.google.firebase.FirebaseApp (firebase-common). The real library creates the
// default app when the process starts; the stand-in does the same on first use, so the app's
// "is Firebase initialised" check passes and its crash and analytics reports reach the stand-ins
// (which write them to android.util.Log).
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseApp {

    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private static final List<FirebaseApp> APPS = new ArrayList<>();

    private final String name;

    private FirebaseApp(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static List<FirebaseApp> getApps(Context context) {
        synchronized (APPS) {
            if (APPS.isEmpty()) {
                APPS.add(new FirebaseApp(DEFAULT_APP_NAME));
            }
            return Collections.unmodifiableList(new ArrayList<>(APPS));
        }
    }
}
