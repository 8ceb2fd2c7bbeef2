// Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability (play-services-base).
// It stands for a phone with Google Play services installed and up to date: every check reports success.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
