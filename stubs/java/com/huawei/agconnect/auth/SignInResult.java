// Stand-in for Huawei AppGallery Connect's com.huawei.agconnect.auth.SignInResult (agconnect-auth): the
// result type of a sign-in task; the app reads none of its members.
package com.huawei.agconnect.auth;

public class SignInResult {
}
