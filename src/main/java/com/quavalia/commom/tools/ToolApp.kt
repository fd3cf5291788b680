package com.quavalia.commom.tools

import android.app.Application
import android.content.Context

/** Holds the application for code that has no context of its own. */
object ToolApp {
    lateinit var app: Application
        private set

    val context: Context
        get() = app

    fun onCreate(application: Application) {
        app = application
        ActivityUtils.init(application)
        com.blankj.utilcode.util.Utils.init(application)
    }
}
