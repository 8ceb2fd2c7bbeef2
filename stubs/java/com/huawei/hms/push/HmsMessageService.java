// Stand-in for Huawei Push Kit's com.huawei.hms.push.HmsMessageService: a plain Service base class.
// Nothing delivers pushes by itself; a caller (e.g. a test) hands a RemoteMessage to onMessageReceived
// or a token to onNewToken, as the push service would.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    public void onNewToken(String token, Bundle bundle) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
