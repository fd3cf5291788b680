/*
 * Writes daily recurring reminder events into the device calendar through the calendar content
 * provider, and also offers a date-string converter and a permission check.
 * addDailyMedicineReminders parses each "HH:mm" point and sets one shared Calendar to that time
 * today. It then passes the start and end millis to addDailyRecurringEvent, which looks up a
 * calendar id, inserts the event and then inserts an alert reminder for it. The provider calls are
 * not wrapped in try/catch, so callers should confirm permissions with checkCalendarPermissions
 * first.
 */
package com.quavalia.commom.tools.other

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.CalendarContract
import androidx.core.content.ContextCompat
import java.util.Calendar
import java.util.TimeZone

class CalendarUtils(private val context: Context) {

    /**
     * 添加每日提醒事件（定点提醒）
     * @param title 事件标题
     * @param description 事件描述
     * @param timePoints 提醒时间点数组（24小时制，最多3个）
     * @param days 提醒天数
     * @param deepLink 深度链接
     * @return 创建的事件ID列表，失败返回空列表
     */
    fun addDailyMedicineReminders(
        title: String,
        description: String,
        timePoints: List<String>,
        days: Int = 30,
        deepLink: String
    ): List<Long> {
        // More than three points throws before anything is inserted, while an empty list simply
        // returns an empty list.
        if (timePoints.size > 3) {
            throw IllegalArgumentException("每天最多只能设置3个提醒时间点")
        }

        val eventIds = mutableListOf<Long>()
        // One Calendar serves every point and only its time fields are reset, so the date stays
        // today unless an earlier end-time add crossed midnight. For example, "23:59" moves the
        // date to tomorrow for every later point. A point without a colon, or with non-numeric
        // parts, throws during parsing.
        val calendar = Calendar.getInstance()

        // 为每个时间点创建单独的提醒
        timePoints.forEach { timePoint ->
            val (hour, minute) = timePoint.split(":").map { it.toInt() }

            // 设置开始时间
            calendar.apply {
                set(Calendar.HOUR_OF_DAY, hour)
                set(Calendar.MINUTE, minute)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            // For example, "08:30" gives today at 08:30:00.000 in the default time zone.
            val startTime = calendar.timeInMillis

            // 设置结束时间
            calendar.add(Calendar.MINUTE, DEFAULT_EVENT_DURATION) // 持续1分钟
            // The end is the start plus DEFAULT_EVENT_DURATION minutes, so "08:30" ends at 08:31;
            // this add also advances the shared Calendar that the next pass reuses.
            val endTime = calendar.timeInMillis

            // 创建每日提醒事件
            val eventId = addDailyRecurringEvent(
                title = title,
                description = description,
                startTime = startTime,
                endTime = endTime,
                days = days,
                deepLink = deepLink
            )

            // A failed insert returns -1 and is dropped, so the result can be shorter than
            // timePoints without showing which point failed.
            if (eventId != -1L) {
                eventIds.add(eventId)
            }
        }

        return eventIds
    }

    /**
     * 添加每日重复事件
     */
    private fun addDailyRecurringEvent(
        title: String,
        description: String,
        startTime: Long,
        endTime: Long,
        days: Int,
        deepLink: String
    ): Long {
        val contentResolver = context.contentResolver

        // 创建事件
        val eventValues = ContentValues().apply {
            // The calendar id is queried again for every event inserted.
            put(CalendarContract.Events.CALENDAR_ID, getDefaultCalendarId())
            put(CalendarContract.Events.TITLE, title)
            // The deep link is only appended as text to the description.
            put(CalendarContract.Events.DESCRIPTION, description + "\n\n点击跳转: $deepLink")
            put(CalendarContract.Events.DTSTART, startTime)
            put(CalendarContract.Events.DTEND, endTime)
            // The RRULE below repeats the event days times from startTime, so days = 30 gives 30
            // daily occurrences.
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            // This only flags the event as having alarms; the actual reminder row is inserted
            // after the event succeeds.
            put(CalendarContract.Events.HAS_ALARM, 1) // 设置提醒

            // 设置每日重复
            put(
                CalendarContract.Events.RRULE, "FREQ=DAILY;COUNT=$days"
            )

        }

        val uri: Uri? = contentResolver.insert(CalendarContract.Events.CONTENT_URI, eventValues)

        // The event id is parsed from the last segment of the returned URI; a null URI or a
        // non-numeric segment skips the reminder and yields -1.
        uri?.lastPathSegment?.toLongOrNull()?.let { eventId ->
            // 添加提醒
            val reminderValues = ContentValues().apply {
                put(CalendarContract.Reminders.EVENT_ID, eventId)
                // Zero minutes makes the alert fire at the event start.
                put(CalendarContract.Reminders.MINUTES, 0) // 准时提醒
                put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            }
            // The result of the reminder insert is not checked, so the event id is returned either
            // way.
            contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues)
            return eventId
        }

        return -1
    }

    /**
     * 获取默认日历ID
     */
    private fun getDefaultCalendarId(): Long {
        val projection = arrayOf(CalendarContract.Calendars._ID)
        // Only visible calendars are queried, and the first row returned is used.
        val cursor = context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            projection,
            CalendarContract.Calendars.VISIBLE + " = 1",
            null,
            null
        )

        cursor?.use {
            if (it.moveToFirst()) {
                return it.getLong(0)
            }
        }
        // This fallback is used when the cursor is null or no visible calendar exists.
        return 1 // 默认日历ID
    }

    /**
     * 将中文日期格式转换为ISO格式
     * 正确方法：使用正则表达式提取数字，添加前导零确保两位数格式
     */
    fun convertChineseDateToISO(chineseDate: String): String {
        // find matches anywhere in the input; for example, "yyyy年3月5日" becomes "yyyy-03-05". When
        // nothing matches, or an exception is thrown, the result is "".
        return try {
            // 使用正则表达式匹配数字
            val regex = """(\d{4})年(\d{1,2})月(\d{1,2})日""".toRegex()
            val matchResult = regex.find(chineseDate)

            matchResult?.let {
                val year = it.groupValues[1]
                val month = it.groupValues[2].padStart(2, '0') // 确保两位数
                val day = it.groupValues[3].padStart(2, '0')   // 确保两位数

                return "$year-$month-$day"
            } ?: ""

        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 检查权限
     */
    fun checkCalendarPermissions(): Boolean {
        // Both read and write must be granted on every version.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
        }
    }

    companion object {

        // 默认事件持续时间（分钟）
        private const val DEFAULT_EVENT_DURATION = 1
    }
}
