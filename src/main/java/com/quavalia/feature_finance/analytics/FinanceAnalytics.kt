/*
 * Builds analytics events for the finance module and writes each one to the log as a single JSON
 * line. pageExpose and click both hand off to track. track keeps only allowed property keys,
 * shortens long values, wraps the result in a fixed envelope with a fresh event id and timestamp,
 * and logs it under one tag. The object holds no mutable state, so calls need no set order.
 * newTraceId makes the ids that callers pass in to tie related events together.
 */
package com.quavalia.feature_finance.analytics

import com.google.gson.Gson
import com.quavalia.commom.tools.log.JLog
import java.util.UUID

object FinanceAnalytics {

    private const val TAG = "FinanceTrack"
    private const val MODULE = "finance"
    private const val EVENT_VERSION = 1
    const val EXTRA_SOURCE = "finance_analytics_source"

    private val gson = Gson()
    /**
     * track silently drops any property whose key is not in this set, so a new field must be added
     * here before it can reach the log.
     */
    private val allowedPropertyKeys = setOf(
        "elementId",
        "elementName",
        "position",
        "openAccountStatus",
        "bannerIndex",
        "productKey"
    )

    fun newTraceId(prefix: String): String {
        // For prefix "wallet" this gives "wallet_" plus the epoch milliseconds, an underscore, and
        // the first 8 characters of a random UUID.
        return prefix + "_" + System.currentTimeMillis() + "_" + UUID.randomUUID().toString().take(8)
    }

    fun pageExpose(
        category: String,
        eventName: String,
        page: String,
        source: String,
        traceId: String,
        properties: Map<String, Any?> = emptyMap()
    ) {
        track(category, eventName, page, source, traceId, properties)
    }

    fun click(
        eventName: String,
        page: String,
        source: String,
        traceId: String,
        properties: Map<String, Any?>
    ) {
        // click always uses category "wallet", whatever page it is given.
        track(
            category = "wallet",
            eventName = eventName,
            page = page,
            source = source,
            traceId = traceId,
            properties = properties
        )
    }

    private fun track(
        category: String,
        eventName: String,
        page: String,
        source: String,
        traceId: String,
        properties: Map<String, Any?>
    ) {
        // Null values stay null, and all other values go through sanitizeValue.
        val data = properties.filterKeys { it in allowedPropertyKeys }
            .mapValues { (_, value) -> value?.sanitizeValue() }
        // linkedMapOf keeps insertion order, so the JSON fields appear in this order. result and
        // durationMs are always "success" and 0, source is cut to 64 characters and traceId to 96.
        val event = linkedMapOf<String, Any?>(
            "eventVersion" to EVENT_VERSION,
            "eventId" to UUID.randomUUID().toString(),
            "eventTimeMs" to System.currentTimeMillis(),
            "module" to MODULE,
            "category" to category,
            "eventName" to eventName,
            "page" to page,
            "result" to "success",
            "source" to source.take(64),
            "durationMs" to 0,
            "traceId" to traceId.take(96),
            "data" to data
        )
        JLog.i(TAG, gson.toJson(event))
    }

    private fun Any.sanitizeValue(): Any {
        // Numbers and booleans pass through so Gson writes them as JSON numbers and booleans. Any
        // other object is turned into a string and capped at 128 characters.
        return when (this) {
            is String -> take(128)
            is Number,
            is Boolean -> this
            else -> toString().take(128)
        }
    }
}
