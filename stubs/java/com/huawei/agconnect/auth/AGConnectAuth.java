// Stand-in for Huawei AppGallery Connect's com.huawei.agconnect.auth.AGConnectAuth (agconnect-auth). The
// sign-in service cannot be reached here: anonymous sign-in fails and there is no current user.
package com.huawei.agconnect.auth;

import com.huawei.hmf.tasks.Task;

public class AGConnectAuth {

    private static final AGConnectAuth INSTANCE = new AGConnectAuth();

    public static AGConnectAuth getInstance() {
        return INSTANCE;
    }

    public Task<SignInResult> signInAnonymously() {
        return new Task<>(false, null, new IllegalStateException("AppGallery Connect is not available"));
    }

    public AGConnectUser getCurrentUser() {
        return null;
    }
}
