// Stand-in for Google Play services' com.google.android.gms.tasks.OnCompleteListener (play-services-tasks).
// A Java interface, so Kotlin builds it from a lambda (push/TokenPushRepository.kt).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
