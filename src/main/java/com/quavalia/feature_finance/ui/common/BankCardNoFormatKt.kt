/*
 * Keeps the TextFieldValue for a grouped card-number field in Compose state, reformats every edit
 * through BankCardNoFormat.applyInput, passes only bare digits to the caller, and resyncs when the
 * caller's digits change.
 */
@file:JvmName("BankCardNoFormatKt")

package com.quavalia.feature_finance.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/**
 * "银行卡号"输入框状态：
 *  - 入参 [digits] 为纯数字源串（≤19），展示自动每4位一空格且不乱光标；
 *  - 返回当前 TextFieldValue 与输入回调（回调只通过 [onDigitsChange] 回传纯数字串给调用方）。
 */
@Composable
fun rememberBankCardNoField(
    digits: String,
    onDigitsChange: (String) -> Unit,
): Pair<TextFieldValue, (TextFieldValue) -> Unit> {
    // This is initialized once, with the caret at the end; later changes to digits reach the field
    // through the effect below.
    val valueState = remember {
        val formatted = BankCardNoFormat.format(digits)
        mutableStateOf(TextFieldValue(formatted, TextRange(formatted.length)))
    }

    // 源串变化时同步展示串；纯输入路径下数字串未变化，不会改写。
    LaunchedEffect(digits) {
        // Compares digits rather than text, so when the caller echoes back its own update after
        // typing, the caret stays where applyInput put it.
        if (BankCardNoFormat.digitsOf(valueState.value.text) != digits) {
            val formatted = BankCardNoFormat.format(digits)
            valueState.value = TextFieldValue(formatted, TextRange(formatted.length))
        }
    }

    // The callback is recreated when onDigitsChange changes, so it reports to the current caller;
    // it still writes into the same remembered valueState.
    val onValueChange: (TextFieldValue) -> Unit = remember(onDigitsChange) {
        { incoming ->
            val applied = BankCardNoFormat.applyInput(incoming.text, incoming.selection.end)
            valueState.value = applied
            onDigitsChange(BankCardNoFormat.digitsOf(applied.text))
        }
    }

    return valueState.value to onValueChange
}
