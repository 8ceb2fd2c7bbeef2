/*
 * Gives every Application.ActivityLifecycleCallbacks method an empty body, so a subclass
 * registered on the Application overrides only the events it reacts to, and all other events do
 * nothing.
 */
package ru.zenrara.valsavo.intercom.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * No-op defaults, so subclasses override only the callbacks they need.
 */
abstract class EmptyActivityLifecycleCallback : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
