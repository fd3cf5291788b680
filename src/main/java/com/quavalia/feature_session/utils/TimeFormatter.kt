package com.quavalia.feature_session.utils

import android.text.format.DateFormat
import java.util.TimeZone

object TimeFormatter {
    // 时间间隔常量（10分钟=600000毫秒）
    private const val MILLIS_PER_10_MINUTES = 10 * 60 * 1000L

    // 判断是否需要显示时间（间隔≥10分钟 或 日期变化时）
    fun shouldShowTime(current: Long, previous: Long?): Boolean {
        // No previous message means this is the first one, so its time is always shown.
        if (previous == null) return true

        // 核心逻辑：消息跨天 → 必显示时间
        val tz = TimeZone.getDefault()
        val isSameDay = ((current + tz.getOffset(current)) / MILLIS_PER_DAY) == ((previous + tz.getOffset(previous)) / MILLIS_PER_DAY)
        // Days are counted from epoch millis shifted by the local offset, so they change at local
        // midnight, as in formatTime.
        if (!isSameDay) return true

        // 同一天下，时间间隔≥10分钟才显示
        return (current - previous) >= MILLIS_PER_10_MINUTES
    }

    // 格式化时间，一周内显示星期
    fun formatTime(timestamp: Long): String {
        // 86,400,000 fits in Int; dividing the Long millis by it still gives Long day numbers.
        val oneDay = 24 * 60 * 60 * 1000
        val now = System.currentTimeMillis()
        val currentDay = (now + TimeZone.getDefault().getOffset(now)) / oneDay
        val messageDay = (timestamp + TimeZone.getDefault().getOffset(timestamp)) / oneDay

        // Only day numbers are compared. Six days back hits the weekday branch, seven or more the
        // full date.
        return when {
            // 今天
            messageDay == currentDay -> "今天 ${DateFormat.format("HH:mm", timestamp)}"
            // 昨天
            messageDay == currentDay - 1 -> "昨天 ${DateFormat.format("HH:mm", timestamp)}"
            // 一周内：显示星期和时间
            messageDay > currentDay - 7 -> DateFormat.format("EEEE HH:mm", timestamp).toString()
            // 一周前的日期：完整显示日期
            else -> DateFormat.format("yyyy年MM月dd日 HH:mm", timestamp).toString()
        }
    }

    // 常量：一天的毫秒数
    private const val MILLIS_PER_DAY = 24 * 60 * 60 * 1000L
}
