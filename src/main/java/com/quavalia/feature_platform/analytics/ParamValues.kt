package com.quavalia.feature_platform.analytics

// Typed reads of a tracker's params for the event factories: null when the key is missing or the
// value has another type.

internal fun Map<String, *>.stringOrNull(key: String): String? = this[key] as? String

internal fun Map<String, *>.longOrNull(key: String): Long? = (this[key] as? Number)?.toLong()

internal fun Map<String, *>.doubleOrNull(key: String): Double? = (this[key] as? Number)?.toDouble()

internal fun Map<String, *>.booleanOrNull(key: String): Boolean? = this[key] as? Boolean
