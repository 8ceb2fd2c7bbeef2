// Stand-in for Huawei HMS's com.huawei.hms.api.HuaweiApiAvailability. HMS Core cannot run here, so it is
// reported missing (result code 1, the same number as ConnectionResult.SERVICE_MISSING).
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;

public class HuaweiApiAvailability {

    private static final int SERVICE_MISSING = 1;
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return SERVICE_MISSING;
    }

    /** There is no HMS Core to install or update, so nothing is shown. */
    public void getHuaweiServicesReady(Activity activity) {
    }
}
