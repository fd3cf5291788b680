/*
 * Turns coupon records and coupon-count responses into display-ready cards and tab counts, with
 * all text built here. expandList walks the records and calls buildCard once per copy. buildCard
 * gathers an amount and threshold from formatAmount and a validity line and urgency flag from
 * buildValidity, which relies on formatDate and parseMillis sharing one date prefix pattern.
 * Values arrive untyped, so each helper accepts a Number or a numeric string and falls back when
 * parsing fails. nowMs can be passed in so urgency does not depend on the clock.
 */
package com.quavalia.feature_finance.ui.coupon

import com.quavalia.feature_finance.api.UserCouponCountData
import com.quavalia.feature_finance.api.UserCouponRecord
import java.util.Calendar
import java.util.Locale

/**
 * 将优惠券记录映射为 [CouponCardUi]（纯函数，零 Android 依赖）。
 * `id = "$couponKey-$recordIndex-$qtyIndex"`；`expand = amount.length >= 6`；
 * 同一底层记录按 `quantity` 复本数展开（默认 1）。
 * “即将过期”按 <8 天计算。
 */
object CouponMapper {

    /**
     * Milliseconds in one day; buildValidity divides by it to turn a time difference into days.
     */
    private const val DAY_MS = 24L * 60L * 60L * 1000L

    fun formatAmount(value: Any?): String {
        if (value == null) return "0"
        // Non-numeric input gives "0" rather than failing.
        val n = (value as? Number)?.toDouble() ?: value.toString().toDoubleOrNull() ?: return "0"
        if (!n.isFinite()) return "0"
        // Locale.US keeps a dot separator so the regexes match; 12.50 becomes "12.5" and 10.00
        // becomes "10".
        return String.format(Locale.US, "%.2f", n)
            .replace(Regex("\\.00$"), "")
            .replace(Regex("(\\.\\d)0$"), "$1")
    }

    fun formatDate(value: String?): String {
        val text = (value ?: "").trim()
        if (text.isEmpty()) return ""
        // Only a leading yyyy-MM-dd prefix is read and any time part is ignored; the digits are
        // not range-checked.
        val m = Regex("^(\\d{4})-(\\d{2})-(\\d{2})").find(text) ?: return ""
        return "${m.groupValues[1]}-${m.groupValues[2]}-${m.groupValues[3]}"
    }

    private fun parseMillis(value: String?): Long? {
        val text = (value ?: "").trim()
        if (text.isEmpty()) return null
        val m = Regex("^(\\d{4})-(\\d{2})-(\\d{2})").find(text) ?: return null
        val cal = Calendar.getInstance()
        cal.clear()
        // clear() drops the current time and milliseconds, and 23:59:59 in the default time zone
        // makes the whole expiry day count as valid; Calendar months are zero-based.
        cal.set(m.groupValues[1].toInt(), m.groupValues[2].toInt() - 1, m.groupValues[3].toInt(), 23, 59, 59)
        return cal.timeInMillis
    }

    fun buildValidity(value: String?, nowMs: Long = System.currentTimeMillis()): Triple<String, String, Boolean> {
        val dateText = formatDate(value)
        if (dateText.isEmpty()) {
            return Triple("有效期以活动规则为准", "有效期以活动规则为准", false)
        }
        val expireMs = parseMillis(value)
        // Partial days round down: 1.2 days before the deadline gives 1, so the expiry date itself
        // gives 0. Any time after the deadline goes negative.
        val daysLeft = if (expireMs == null) Int.MAX_VALUE else Math.floor((expireMs - nowMs) / DAY_MS.toDouble()).toInt()
        // With 3 days left the text is "仅剩3天过期（M月D日）"; negative (past) values are not urgent and
        // show the plain date.
        val urgent = daysLeft in 0..7
        // formatDate always yields ten characters, so these substrings are in range, and
        // toIntOrNull turns "05" into 5.
        val month = dateText.substring(5, 7).toIntOrNull() ?: 0
        val day = dateText.substring(8, 10).toIntOrNull() ?: 0
        val cnDate = "${month}月${day}日"
        val displayValidity = if (urgent) {
            "${if (daysLeft == 0) "今日" else "仅剩${daysLeft}天"}过期（$cnDate）"
        } else {
            "有效期至 $dateText"
        }
        // The second element is always the plain date text, which buildCard adds as a rule line.
        return Triple(displayValidity, "有效期至 $dateText", urgent)
    }

    fun buildCard(record: UserCouponRecord, recordIndex: Int, quantityIndex: Int, stateText: String, nowMs: Long = System.currentTimeMillis()): CouponCardUi {
        val amount = formatAmount(record.bonusAmount)
        // NaN marks a missing or unparseable minimum so hasThreshold becomes false.
        val minOrderNumber = when (val mo = record.minOrderAmount) {
            is Number -> mo.toDouble()
            null -> Double.NaN
            else -> mo.toString().toDoubleOrNull() ?: Double.NaN
        }
        val hasThreshold = minOrderNumber.isFinite() && minOrderNumber > 0
        val thresholdText = if (hasThreshold) "满${formatAmount(minOrderNumber)}元可用" else "无门槛"
        val usageLimit = (record.usageLimitDesc ?: "").trim()
        val displayUsageLimit = if (usageLimit.isEmpty()) thresholdText else usageLimit
        val expireRaw = record.expireTime ?: record.latestExpireTime
        val (displayValidity, detailTime, expireNear) = buildValidity(expireRaw, nowMs)
        // A blank activity description is dropped, and distinct() removes a line that repeats
        // another.
        val conditions = listOfNotNull(
            (record.activityDesc ?: "").trim().takeIf { it.isNotEmpty() },
            if (hasThreshold) "订单金额满${formatAmount(minOrderNumber)}元可用" else "该优惠券无使用门槛",
            detailTime,
        ).distinct()
        // Blank values count as missing, so the key falls from bonusCode to activityId to
        // "coupon"; the two indices keep ids unique when keys repeat.
        val key = (((record.bonusCode ?: "").trim()).ifEmpty { (record.activityId ?: "").trim() }).ifEmpty { "coupon" }
        return CouponCardUi(
            id = "$key-$recordIndex-$quantityIndex",
            amount = amount,
            compactAmount = amount.length >= 6,
            title = (record.activityName ?: "").trim().ifEmpty { "优惠券" },
            condition = thresholdText,
            usageLimitDesc = displayUsageLimit,
            validity = displayValidity,
            urgent = expireNear,
            rules = conditions,
            stateText = stateText,
        )
    }

    /**
     * 将同一条记录按 `quantity` 复本数展开；默认 1。
     */
    fun expandList(records: List<UserCouponRecord>?, stateText: String): List<CouponCardUi> {
        if (records.isNullOrEmpty()) return emptyList()
        val out = ArrayList<CouponCardUi>()
        records.forEachIndexed { recordIndex, record ->
            val qty: Int = when (val q = record.quantity) {
                null -> 1
                is Number -> q.toInt().coerceAtLeast(0)
                else -> q.toString().toDoubleOrNull()?.toInt()?.coerceAtLeast(0) ?: 0
            }
            for (qi in 0 until qty) {
                out.add(buildCard(record, recordIndex, qi, stateText))
            }
        }
        return out
    }

    /**
     * 顶部“N张可用”：取 availableCount / couponCount。
     */
    fun availableCountText(data: UserCouponCountData?): String? {
        if (data == null) return null
        // couponCount is used only when availableCount is null.
        val num = (data.availableCount ?: data.couponCount) ?: return null
        val value = (num as? Number)?.toInt() ?: num.toString().trim().toIntOrNull() ?: return null
        return if (value < 0) null else "${value}张"
    }

    // =========================================================================
    // 顶部分栏计数
    // =========================================================================

    /** 取某个 tab 对应的数量；缺失或无效则返回 null（tab 不显示）。 */
    fun countOf(data: UserCouponCountData?, tab: CouponTab): Int? {
        val raw = when (tab) {
            CouponTab.AVAILABLE -> (data?.availableCount ?: data?.couponCount)
            CouponTab.USED -> data?.usedCount
            CouponTab.EXPIRED -> data?.expiredCount
        } ?: return null
        // A Number is truncated (2.9 gives 2), but the string "2.9" fails toIntOrNull and hides
        // the tab.
        val n = (raw as? Number)?.toInt() ?: raw.toString().trim().toIntOrNull() ?: return null
        return if (n < 0) null else n
    }
}
