/*
 * Follows activity lifecycles once init has registered it. Created activities go into a list of
 * weak references that is pruned on each destroy. Resumed activity classes go into a set. The top
 * activity is the last live entry that isn't finishing. Because the set holds classes, two resumed
 * instances of one class count once, and pausing either one removes the class.
 */
package com.quavalia.commom.tools

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/** Tracks the app's live activities: the top one, and which classes exist or are resumed. */
object ActivityUtils : Application.ActivityLifecycleCallbacks {
    private val activities = mutableListOf<WeakReference<Activity>>()
    private val resumed = mutableSetOf<Class<*>>()
    private var registered: Application? = null

    val resumedCount: Int get() = resumed.size

    fun init(application: Application) {
        // Calling init again with the same application does nothing, so repeated calls don't
        // register duplicate callbacks.
        if (registered === application) return
        registered = application
        application.registerActivityLifecycleCallbacks(this)
    }

    fun getTopActivity(): Activity? = activities.lastOrNull { it.get()?.isFinishing == false }?.get()

    fun isActivityInitialized(clazz: Class<out Activity>): Boolean = activities.any { it.get()?.javaClass == clazz }

    fun isActivityResumed(clazz: Class<out Activity>): Boolean = clazz in resumed

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities += WeakReference(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        resumed += activity.javaClass
    }

    override fun onActivityPaused(activity: Activity) {
        resumed -= activity.javaClass
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.removeAll { it.get() == null || it.get() === activity }
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
