package com.quavalia.commom.tools.other

/** Date text helpers. */
object TimeUtils {
    private val DATE = Regex("""(\d{4})[-/.](\d{1,2})[-/.](\d{1,2})""")

    /** "2024-05-01 10:00:00" (or 2024/05/01, 2024.05.01) to "2024年05月01日"; other text comes back as it was. */
    fun formatDateToChinese(date: String): String {
        val m = DATE.find(date) ?: return date
        val (y, mo, d) = m.destructured
        return "${y}年${mo.padStart(2, '0')}月${d.padStart(2, '0')}日"
    }
}
