/*
 * Turns a wallet entry JSON object into a config for this platform and rejects data marked for any
 * other platform. String fields are trimmed, and each entry group is checked and then sorted by
 * position. The services and more properties split a long main list into one visible page plus an
 * overflow list. The timestamp function parses the server's time strings, which are used for
 * refresh scheduling.
 */
package com.quavalia.feature_finance.ui.wallet

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale

data class WalletEntryConfig(
    val revision: String = "",
    val serverTime: String? = null,
    val nextChangeAt: String? = null,
    val topEntries: List<WalletFeatureItem>,
    val mainEntries: List<WalletFeatureItem>
) {
    /**
     * With 11 or more main entries, the first nine are shown followed by the local more item, so
     * 12 entries give 9 plus more. A list of exactly 10 is shown as is.
     */
    val services: List<WalletFeatureItem>
        get() = if (mainEntries.size > 10) mainEntries.take(9) + WalletEntries.localMore else mainEntries

    /**
     * Takes the entries from index 9 on, which are the ones services leaves out, so 12 entries
     * give 3 here.
     */
    val more: List<WalletFeatureItem>
        get() = if (mainEntries.size > 10) mainEntries.drop(9) else emptyList()

    companion object {
        const val platform = "ANDROID"

        fun parse(data: JsonObject): WalletEntryConfig {
            require(data.text("platform") == platform) { "钱包入口平台异常" }
            return WalletEntryConfig(
                revision = data.text("revision"),
                serverTime = data.text("serverTime").ifEmpty { null },
                nextChangeAt = data.text("nextChangeAt").ifEmpty { null },
                topEntries = data.group("topEntries"),
                mainEntries = data.group("mainEntries")
            )
        }

        // A missing, non-string or non-primitive value becomes an empty string, so callers test
        // for emptiness rather than for null.
        private fun JsonObject.text(key: String): String =
            get(key)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }?.asString?.trim().orEmpty()

        private fun JsonObject.group(key: String): List<WalletFeatureItem> {
            // A missing or non-array group throws, and that fails the whole parse.
            val entries = get(key)?.takeIf(JsonElement::isJsonArray)?.asJsonArray ?: error("钱包入口数据异常")
            val keys = LinkedHashSet<String>()
            // Entry ids must be unique within a group; entries are ordered by displayPosition.
            return entries.map {
                require(it.isJsonObject) { "钱包入口数据异常" }
                val obj = it.asJsonObject
                val entryKey = obj.text("entryId")
                val label = obj.text("displayName")
                val position = obj.get("displayPosition")
                    ?.takeIf { element -> element.isJsonPrimitive && element.asJsonPrimitive.isNumber }
                    ?.asDouble
                // The keys.add call returns false for an id it has already seen. NaN and infinite
                // positions are rejected as well.
                require(
                    entryKey.isNotEmpty() && label.isNotEmpty() && keys.add(entryKey) &&
                        position != null && position.isFinite()
                ) { "钱包入口数据异常" }
                // An unmapped function code falls back to the Unknown id and the placeholder icon.
                val local = WalletEntries.functionCodes[obj.text("functionCode")]
                position to WalletFeatureItem(
                    local?.id ?: WalletMenuId.Unknown,
                    label,
                    local?.iconAsset ?: "mine/home/entry-placeholder.svg",
                    entryKey,
                    WalletEntryRoute.normalizeTarget(obj.text("functionCode"), obj.text("target")),
                    obj.text("jumpType"),
                    obj.text("iconUrl")
                )
            }
                .sortedBy { it.first }
                .map { it.second }
        }

        // Tries each pattern in order with strict parsing, and a match counts only when the whole
        // string is consumed. A value with trailing text fails every pattern and returns null.
        // Patterns without an offset use the default time zone.
        fun timestamp(raw: String?): Long? {
            if (raw == null) return null
            val formats = listOf(
                "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                "yyyy-MM-dd'T'HH:mm:ssXXX",
                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                "yyyy-MM-dd'T'HH:mm:ss"
            )
            for (format in formats) {
                val parser = SimpleDateFormat(format, Locale.US).apply { isLenient = false }
                val position = ParsePosition(0)
                parser.parse(raw, position)?.takeIf { position.index == raw.length }?.let { return it.time }
            }
            return null
        }
    }
}
