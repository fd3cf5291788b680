/*
 * Converts raw cash-flow records into display rows. map trims each field, picks a title and
 * classifies direction C as in and D as out. It then hands time and amount text to formatTime and
 * formatAmount, which return placeholder strings when the input cannot be parsed.
 */
package com.quavalia.feature_finance.ui.consume

import com.quavalia.feature_finance.api.CashFlowItem
import java.util.Locale
import kotlin.math.abs

object CashFlowMapper {
    fun map(item: CashFlowItem, index: Int, pageNum: Int): CashFlowRowUi {
        val direction = item.direction?.trim()?.uppercase(Locale.ROOT).orEmpty()
        val flowId = item.flowId?.trim().orEmpty()
        val bizTypeDesc = item.bizTypeDesc?.trim().orEmpty()
        val remark = item.remark?.trim().orEmpty()
        // The title falls back from the business description to the remark, and then to a fixed
        // literal when both are blank.
        val title = if (bizTypeDesc.isNotEmpty()) bizTypeDesc else remark.ifEmpty { "账户流水" }
        val type = when (direction) {
            "C" -> "in"
            "D" -> "out"
            else -> "unknown"
        }
        // When there is no flow id, the id is built from the page number and position; for
        // example, page 2, index 5 gives "2-5".
        return CashFlowRowUi(
            id = if (flowId.isNotEmpty()) flowId else "$pageNum-$index",
            title = title,
            type = type,
            time = formatTime(item.createTime),
            amount = formatAmount(item.amount, direction),
        )
    }

    // Accepts "yyyyMMddHHmm..." or "yyyy-MM-dd HH:mm" / "yyyy-MM-ddTHH:mm" and renders "yyyy-MM-dd HH:mm".
    fun formatTime(value: String?): String {
        val raw = value?.trim().orEmpty()
        if (raw.isEmpty()) return "--"
        // Only the first twelve digits are read, so trailing seconds or other text are ignored.
        val compact = Regex("^(\\d{4})(\\d{2})(\\d{2})(\\d{2})(\\d{2})").find(raw)
        if (compact != null) {
            val y = compact.groupValues[1]
            val m = compact.groupValues[2]
            val d = compact.groupValues[3]
            val hh = compact.groupValues[4]
            val mm = compact.groupValues[5]
            return "$y-$m-$d $hh:$mm"
        }
        val iso = Regex("^(\\d{4})-(\\d{2})-(\\d{2})[T\\s](\\d{2}):(\\d{2})").find(raw)
        if (iso != null) {
            val y = iso.groupValues[1]
            val m = iso.groupValues[2]
            val d = iso.groupValues[3]
            val hh = iso.groupValues[4]
            val mm = iso.groupValues[5]
            return "$y-$m-$d $hh:$mm"
        }
        return "--"
    }

    fun formatAmount(amount: Any?, direction: String?): String {
        val num: Double = when (amount) {
            // Strings may contain comma separators, and the sign comes only from direction:
            // "1,234.5" with "d" renders "-¥1234.50". Null, unparseable, NaN or infinite values
            // give "¥--".
            null -> return "¥--"
            is Number -> amount.toDouble()
            else -> amount.toString().replace(",", "").trim().toDoubleOrNull() ?: return "¥--"
        }
        if (!num.isFinite()) return "¥--"
        val sign = when (direction?.trim()?.uppercase(Locale.ROOT).orEmpty()) {
            "C" -> "+"
            "D" -> "-"
            else -> ""
        }
        return "$sign¥${"%.2f".format(abs(num))}"
    }
}
