/*
 * Builds the wallet weather chip from a loosely typed map. `parse` picks a city, formats the
 * weather text and temperature, and falls back to a placeholder description when no usable weather
 * arrives.
 */
package com.quavalia.feature_finance.ui.wallet

data class WalletWeather(
    val city: String = "定位",
    val description: String = "点击定位",
    val available: Boolean = false,
) {
    companion object {
        fun parse(data: Map<String, Any?>): WalletWeather {
            @Suppress("UNCHECKED_CAST")
            val weatherData = data["weather"] as? Map<String, Any?> ?: emptyMap()

            // The first non-blank candidate wins, in this order; non-string values count as blank.
            val candidate = listOf(
                data["cityName"],
                data["province"],
                data["district"],
                weatherData["city"],
            ).map { parseText(it) }.firstOrNull { it.isNotEmpty() }

            // A missing city throws instead of returning defaults, so callers must catch it.
            val cityText = candidate ?: throw IllegalStateException("暂未获取到所在城市，请重试")
            val weatherText = parseText(weatherData["weather"])
            val tempText = parseTemperature(weatherData["temperature"])
            // Only an explicit false disables weather; a missing key still counts as available.
            val available = data["weatherAvailable"] != false &&
                (weatherText.isNotEmpty() || tempText.isNotEmpty())
            // Short names keep the suffix, so a city is never cut to one character.
            val cleanCity = if (cityText.length > 2) cityText.removeSuffix("市") else cityText
            val desc = if (available) listOf(weatherText, tempText)
                .filter { it.isNotEmpty() }
                .joinToString(" ") else "天气暂无"

            return WalletWeather(city = cleanCity, description = desc, available = available)
        }

        private fun parseText(value: Any?): String = (value as? String)?.trim().orEmpty()

        private fun parseTemperature(value: Any?): String {
            // For example, 25.0 gives 25°C, "18.5" gives 18.5°C, and NaN or infinity gives an
            // empty string.
            val n = when (value) {
                is Number, is String -> value.toString().trim().toDoubleOrNull()
                else -> null
            }?.takeIf { it.isFinite() } ?: return ""
            // Whole values are shown without a decimal part
            val normalized = if (n == n.toLong().toDouble()) n.toLong().toString() else n.toString()
            return "$normalized°C"
        }
    }
}
