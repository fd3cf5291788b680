/*
 * Holds the URL and title of a takeaway H5 page that TakeawayH5Opener opens.
 */
package com.quavalia.aicompanion.platform.takeaway.api

data class TakeawayH5Request(
    val url: String,
    val title: String,
)
