// Stand-in for Huawei Push Kit's com.huawei.hms.push.HmsMessaging. It keeps the auto-init switch; topic
// (un)subscription needs HMS Core, which is missing here, so those tasks complete unsuccessfully.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

public class HmsMessaging {

    private static HmsMessaging instance;

    private boolean autoInitEnabled;

    private HmsMessaging() {
    }

    public static synchronized HmsMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new HmsMessaging();
        }
        return instance;
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public Task<Void> subscribe(String topic) {
        return new Task<>(false, null, new ApiException("HMS Core is not available: subscribe " + topic));
    }

    public Task<Void> unsubscribe(String topic) {
        return new Task<>(false, null, new ApiException("HMS Core is not available: unsubscribe " + topic));
    }
}
