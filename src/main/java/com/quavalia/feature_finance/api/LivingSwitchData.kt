/*
 * Reads the "enable-living" switch: boolean true, or the text "true" in any letter case, enables
 * it, while a missing entry or any other value gives false.
 */
package com.quavalia.feature_finance.api

data class LivingSwitchData(
    val switches: Map<String, Any>? = null
) {
    fun isEnableLiving(): Boolean =
        switches?.get("enable-living")?.let { it == true || it.toString().equals("true", true) } ?: false
}
