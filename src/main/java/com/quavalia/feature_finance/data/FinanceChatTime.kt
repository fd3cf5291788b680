/*
 * Turns message timestamps into chat time labels. parseMessageTimestamp normalizes raw values to
 * epoch milliseconds. processMessageTimes walks a message list in order and decides which messages
 * get a label, and formatChatTime picks the label's form relative to now. All calendar math uses
 * the device's default time zone and locale.
 */
package com.quavalia.feature_finance.data

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Calendar
import java.util.Locale

/** 聊天消息时间展示规则。 */
object FinanceChatTime {
    const val DEFAULT_INTERVAL_MINUTES = 5

    /**
     * Checks run from nearest to farthest: same day, yesterday, within seven days, same year, then
     * full year; a non-positive timestamp yields an empty label.
     */
    fun formatChatTime(timestamp: Long, now: Long = System.currentTimeMillis()): String {
        if (timestamp <= 0L) return ""
        val time = Calendar.getInstance().apply { timeInMillis = timestamp }
        val nowCal = Calendar.getInstance().apply { timeInMillis = now }
        val hourMinute = formatClock(time)

        if (time.isSameDay(nowCal)) {
            return hourMinute
        }

        val oneDayMs = 24L * 60 * 60 * 1000
        val yesterday = Calendar.getInstance().apply {
            timeInMillis = now
            add(Calendar.DAY_OF_YEAR, -1)
        }
        if (time.isSameDay(yesterday)) {
            return "昨天 $hourMinute"
        }

        // Uses elapsed milliseconds rather than calendar days, so a future timestamp (non-positive
        // difference) falls through to the date form.
        val week = now - timestamp
        if (week > 0 && week < 7 * oneDayMs) {
            val weekdays = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
            // DAY_OF_WEEK is 1 for Sunday, so subtracting one indexes this Sunday-first array.
            return "${weekdays[time.get(Calendar.DAY_OF_WEEK) - 1]} $hourMinute"
        }

        val datePart = "${time.get(Calendar.MONTH) + 1}月${time.get(Calendar.DAY_OF_MONTH)}日 $hourMinute"
        if (time.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)) {
            return datePart
        }
        return "${time.get(Calendar.YEAR)}年$datePart"
    }

    fun shouldShowMessageTime(
        currentTime: Long,
        previousTime: Long,
        intervalMinutes: Int = DEFAULT_INTERVAL_MINUTES,
    ): Boolean {
        // A positive current time against a zero previous time means the first message always
        // shows its label.
        if (currentTime <= 0L) return false
        if (previousTime <= 0L) return true
        // Strictly greater: messages exactly 5 minutes (300000 ms) apart share one label.
        return (currentTime - previousTime) > intervalMinutes * 60_000L
    }

    fun processMessageTimes(
        messages: List<ChatMessageUi>,
        now: Long = System.currentTimeMillis(),
        intervalMinutes: Int = DEFAULT_INTERVAL_MINUTES,
    ): List<String> {
        val result = ArrayList<String>(messages.size)
        var previousTime = 0L
        messages.forEach { message ->
            val displayTime = if (message.createdAt > 0L) message.createdAt else now
            result += if (shouldShowMessageTime(displayTime, previousTime, intervalMinutes)) {
                formatChatTime(displayTime, now)
            } else {
                ""
            }
            // Each message is compared with the one just before it, labelled or not, so messages 4
            // minutes apart in a long chain show only the first label.
            previousTime = displayTime
        }
        return result
    }

    /**
     * Accepts numbers, Gson primitives, numeric text, ISO instants and dashed or slashed date
     * strings, and returns fallback for anything unparseable.
     */
    fun parseMessageTimestamp(value: Any?, fallback: Long = System.currentTimeMillis()): Long {
        when (value) {
            null -> return fallback
            is Number -> {
                val number = value.toLong()
                // Example: 1700000000 is below the threshold and becomes 1700000000000; fractional
                // input is truncated by toLong first.
                if (number <= 0) return fallback
                // 小于该值视为秒级时间戳，换算为毫秒
                return if (number < 100_000_000_000L) number * 1000L else number
            }
            is JsonElement -> {
                if (value.isJsonNull) return fallback
                val primitive = value as? JsonPrimitive ?: return fallback
                return when {
                    // JSON numbers and strings re-enter this method through the Number or
                    // plain-text path.
                    primitive.isNumber -> parseMessageTimestamp(primitive.asNumber, fallback)
                    primitive.isString -> parseMessageTimestamp(primitive.asString, fallback)
                    else -> fallback
                }
            }
        }

        val text = value.toString().trim()
        if (text.isEmpty()) return fallback
        // Numeric text parses as a Double and goes back through the Number branch, including the
        // seconds check.
        text.toDoubleOrNull()?.let { return parseMessageTimestamp(it, fallback) }

        // Only full instants with a zone, such as a trailing Z, succeed here.
        runCatching { Instant.parse(text).toEpochMilli() }.getOrNull()?.let { return it }

        // Swapping dashes and the T separator lets ISO-like local date-times match the slashed
        // patterns.
        val normalized = text.replace('-', '/').replace('T', ' ')
        val patterns = listOf("yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm")
        for (pattern in patterns) {
            runCatching {
                // Tries seconds precision first; a parse failure throws inside runCatching, so the
                // minute pattern is tried next.
                SimpleDateFormat(pattern, Locale.getDefault()).parse(normalized)?.time
            }.getOrNull()?.let { return it }
        }
        return fallback
    }

    private fun formatClock(cal: Calendar): String =
        String.format(Locale.getDefault(), "%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE))

    /**
     * Compares year and day-of-year, so the same date in different years is not the same day.
     */
    private fun Calendar.isSameDay(other: Calendar): Boolean =
        get(Calendar.YEAR) == other.get(Calendar.YEAR) && get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR)
}
