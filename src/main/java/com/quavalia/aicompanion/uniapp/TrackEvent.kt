/*
 * Carries one tracking event from the SDK to the host's onTrack hook.
 */
package com.quavalia.aicompanion.uniapp

data class TrackEvent(
    val module: String,
    val category: String,
    val eventName: String,
    val data: Map<String, Any?>? = null,
)
