/*
 * Converts card numbers between bare digits, capped at 19, and a display string with a space after
 * every four digits, and maps caret positions between the two so edits keep the cursor steady.
 */
package com.quavalia.feature_finance.ui.common

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/** 银行卡号（19位内纯数字）↔ 每4位空格的显示串互转。 */
object BankCardNoFormat {

    const val MAX_DIGITS = 19

    /** 只保留数字，并把长度约束在 [maxDigits] 以内。 */
    fun digitsOf(raw: String, maxDigits: Int = MAX_DIGITS): String =
        raw.filter { it.isDigit() }.take(maxDigits)

    /** 每4位一段、空格分隔的展示串。 */
    fun format(digits: String): String = digitsOf(digits).chunked(4).joinToString(" ")

    /** 纯数字下标（展示串中的数字序号）→ 展示串下标。 */
    fun digitIndexToDisplayIndex(digitIndex: Int): Int {
        if (digitIndex <= 0) return 0
        // Each full group of four digits before the caret adds one space; for example, digit 4
        // maps to 4 (just before the space), and digit 5 maps to 5 + 1 = 6.
        return digitIndex + (digitIndex - 1) / 4
    }

    /**
     * 由用户输入稳定地应用到光标：
     *  - 统计输入后光标前的数字个数；
     *  - 提取全部数字（至多 [maxDigits] 位）并重新格式化；
     *  - 把该数字序号映射成展示串下标设为光标。
     * 这样从任意位置增/删数字，空格连同光标一起稳定。
     */
    fun applyInput(
        rawText: String,
        selectionEnd: Int,
        maxDigits: Int = MAX_DIGITS,
    ): TextFieldValue {
        val caret = selectionEnd.coerceIn(0, rawText.length)
        val digitsBeforeCaret = rawText.take(caret).count { it.isDigit() }
        val digits = digitsOf(rawText, maxDigits)
        // This is clamped because truncating to maxDigits can drop digits that sat before the
        // caret, for example when pasting more than 19 digits.
        val keep = digitsBeforeCaret.coerceAtMost(digits.length)
        val display = format(digits)
        val newCursor = digitIndexToDisplayIndex(keep).coerceIn(0, display.length)
        return TextFieldValue(display, TextRange(newCursor))
    }
}
