// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (play-services-basement):
// the result codes the app compares against (push/HMSMessagingUtils.kt).
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_DISABLED = 3;
    public static final int SERVICE_INVALID = 9;

    private ConnectionResult() {
    }
}
