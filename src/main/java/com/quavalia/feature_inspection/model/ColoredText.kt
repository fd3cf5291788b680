/*
 * Pairs nullable text with a nullable color, which is kept as a string, not parsed.
 */
package com.quavalia.feature_inspection.model

data class ColoredText(
    val text: String?, val color: String?
)
