/*
 * Rescales the display metrics so the screen width always spans a set number of dp. setDensity
 * records the system density and font density, then rewrites the application's metrics. A
 * configuration listener reapplies the scale and follows font scale changes. An activity listener
 * copies the application's metrics into each newly created activity. Calls after the first only
 * change the design width and reapply it.
 */
package com.quavalia.aicompanion.util

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics

/**
 * Screen-width density adaptation: the screen's width in pixels maps to [designWidth] dp, for the
 * application and every activity created after setDensity; font scale changes are kept.
 */
object AppDensityUtil {
    /**
     * Zero means setDensity has not run yet. After that it holds the system density, which is the
     * divisor for the font ratio.
     */
    private var appDensity = 0f
    private var appScaledDensity = 0f
    private var designWidthDp = 0f

    fun setDensity(application: Application, designWidth: Float) {
        val appMetrics = application.resources.displayMetrics
        // Only the first call records system values and registers listeners, so repeated calls
        // don't stack callbacks.
        if (appDensity == 0f) {
            appDensity = appMetrics.density
            appScaledDensity = appMetrics.scaledDensity
            application.registerComponentCallbacks(object : ComponentCallbacks {
                override fun onConfigurationChanged(newConfig: Configuration) {
                    if (newConfig.fontScale > 0) appScaledDensity = application.resources.displayMetrics.scaledDensity
                    adapt(application.resources.displayMetrics)
                }

                override fun onLowMemory() {}
            })
            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
                    apply(activity.resources.displayMetrics, appMetrics)

                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
        }
        designWidthDp = designWidth
        adapt(appMetrics)
    }

    private fun adapt(metrics: DisplayMetrics) {
        // For example, 1080 px across with a design width of 360 gives density 3. If the system
        // font density was 1.1 times the density, scaledDensity becomes 3.3 and densityDpi becomes
        // 480.
        val targetDensity = metrics.widthPixels / designWidthDp
        metrics.density = targetDensity
        metrics.scaledDensity = targetDensity * (appScaledDensity / appDensity)
        metrics.densityDpi = (160 * targetDensity).toInt()
    }

    private fun apply(target: DisplayMetrics, source: DisplayMetrics) {
        target.density = source.density
        target.scaledDensity = source.scaledDensity
        target.densityDpi = source.densityDpi
    }
}
