/*
 * Accepts exactly 11 digits: a 1, then 3–9, then nine more digits. For example, 13812345678 passes
 * and 12812345678 fails.
 */
package com.quavalia.aicompanion.platform.business.common.validator

/**
 * 手机号验证工具。
 */
object PhoneValidator {
    private val PHONE_REGEX = Regex("^1[3-9]\\d{9}$")

    fun isValid(phone: String): Boolean = phone.matches(PHONE_REGEX)
}
