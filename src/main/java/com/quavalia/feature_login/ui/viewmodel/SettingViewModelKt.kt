@file:JvmName("SettingViewModelKt")

package com.quavalia.feature_login.ui.viewmodel

/**
 * 手机号脱敏：只取其中的数字，展示为「前 3 位 + " **** " + 后 4 位」。
 *
 * @return 脱敏手机号；数字不足 7 位时原样返回
 */
internal fun maskPhone(phone: String): String {
    val digits = phone.filter { it.isDigit() }
    if (digits.length < 7) return phone // 数字不足 7 位时原样返回
    // For example, "138-1234-5678" has 11 digits and becomes "138 **** 5678".
    return digits.take(3) + " **** " + digits.takeLast(4)
}
