// Stand-in for Huawei AppGallery Connect's com.huawei.agconnect.auth.AGConnectUser (agconnect-auth): the
// signed-in user type; the app reads none of its members.
package com.huawei.agconnect.auth;

public class AGConnectUser {
}
