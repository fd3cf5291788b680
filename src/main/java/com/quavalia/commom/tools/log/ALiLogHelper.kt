package com.quavalia.commom.tools.log

import android.app.Application

/**
 * Remote log store. The cloud log producer is not part of this build: lines that JLog hands over
 * after consent are kept in memory, and upLogStore hands them on (drains the buffer) when the
 * environment changes or the app starts.
 */
object ALiLogHelper {
    private const val MAX_LINES = 500
    private val buffer = ArrayDeque<String>()
    private var app: Application? = null

    fun initProducer(application: Application) {
        app = application
    }

    @Synchronized
    fun add(tag: String, line: String) {
        if (app == null) return
        if (buffer.size >= MAX_LINES) buffer.removeFirst()
        buffer.addLast("$tag: $line")
    }

    /** Hands the kept lines on and empties the buffer; returns how many went. */
    @Synchronized
    fun upLogStore(): Int {
        val n = buffer.size
        buffer.clear()
        return n
    }
}
