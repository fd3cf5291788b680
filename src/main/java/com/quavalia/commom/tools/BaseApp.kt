package com.quavalia.commom.tools

import android.app.Application
import android.content.Context
import android.content.res.Configuration

/** Application-wide setup that the app's Application hands itself to. */
object BaseApp {
    fun install(application: Application) {
        ToolApp.onCreate(application)
    }

    /** Keeps the app's font scale at 1, whatever the system setting, so layouts keep their sizes. */
    fun wrapBaseContext(base: Context): Context {
        val config = Configuration(base.resources.configuration)
        if (config.fontScale == 1f) return base
        config.fontScale = 1f
        return base.createConfigurationContext(config)
    }

    fun isAppInForeground(): Boolean = ActivityUtils.resumedCount > 0
}
