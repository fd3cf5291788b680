/*
 * Turns a nullable FinanceUserInfo into display text and UI models for account-opening status, the
 * wallet header, identity details and masked phone numbers. Each status view first runs
 * openacctStatusText, which reduces the raw status to integer text and then matches it against "0"
 * to "3". The phone lookup tries several user-info fields and then the local UserManager user. The
 * object keeps no state of its own.
 */
package com.quavalia.feature_finance.data

import com.quavalia.commom.model.UserManager

/**
 * 金融 user-info 字段格式化。
 *
 * - UI 模型：[FinanceUserInfo]
 */
object FinanceUserInfoMapper {

    // ==================== 开户状态 ====================

    /** 开户状态的文本形式（数字取整，字符串去掉小数部分）。 */
    fun openacctStatusText(userInfo: FinanceUserInfo?): String? {
        // A null user info or status gives null, so every status view falls into its else branch.
        // For example, a Double 1.0 gives "1", and the string " 2.0 " gives "2".
        val raw = userInfo?.openacctStatus ?: return null
        return when (raw) {
            is Number -> raw.toInt().toString()
            else -> raw.toString().trim().substringBefore('.')
        }
    }

    /**
     * Only the exact text "1" counts as opened, so null and unparsable statuses are not opened.
     */
    fun isOpened(userInfo: FinanceUserInfo?): Boolean =
        openacctStatusText(userInfo) == "1"

    /** 是否已绑卡：user-info 的 `cardBound` 非 0 即为已绑卡，无法解析时视为未绑卡。 */
    fun isCardBound(userInfo: FinanceUserInfo?): Boolean {
        // A missing cardBound means not bound.
        val raw = userInfo?.cardBound ?: return false
        val n = when (raw) {
            is Number -> raw.toInt()
            else -> raw.toString().trim().substringBefore('.').toIntOrNull() ?: return false
        }
        return n != 0
    }

    fun openacctStatusLabel(userInfo: FinanceUserInfo?): String =
        when (openacctStatusText(userInfo)) {
            "0" -> "开户中"
            "1" -> "已开户"
            "2" -> "开户失败"
            "3" -> "已销户"
            else -> "未开户"
        }

    fun identityStatusUi(userInfo: FinanceUserInfo?): IdentityStatusUi =
        when (openacctStatusText(userInfo)) {
            "0" -> IdentityStatusUi("开户中", IdentityStatusDot.Warn)
            "1" -> IdentityStatusUi("已开户", IdentityStatusDot.Ok)
            "2" -> IdentityStatusUi("开户失败", IdentityStatusDot.Danger)
            "3" -> IdentityStatusUi("已销户", IdentityStatusDot.Danger)
            else -> IdentityStatusUi("未开户", IdentityStatusDot.Warn)
        }

    fun authStatusCardUi(userInfo: FinanceUserInfo?): AuthStatusCardUi =
        when (openacctStatusText(userInfo)) {
            "0" -> AuthStatusCardUi(
                title = "开户中",
                subtitle = "您的实名开户正在处理中，请耐心等待审核结果。",
                iconType = AuthStatusIconType.Warn
            )
            "1" -> AuthStatusCardUi(
                title = "已开户",
                subtitle = "您已完成实名开户，可正常充值、消费。",
                iconType = AuthStatusIconType.Ok
            )
            "2" -> AuthStatusCardUi(
                title = "开户失败",
                subtitle = "实名开户未通过，请核对身份信息后重新申请。",
                iconType = AuthStatusIconType.Danger
            )
            "3" -> AuthStatusCardUi(
                title = "已销户",
                subtitle = "当前金融账户已销户，如需使用请重新开户。",
                iconType = AuthStatusIconType.Danger
            )
            else -> AuthStatusCardUi(
                title = "未开户",
                subtitle = "您尚未完成实名开户，请先完成开户流程。",
                iconType = AuthStatusIconType.Warn
            )
        }

    /**
     * A name "张三" with status "1" gives "张三(已开户)". A blank name gives the status label alone.
     */
    fun verifyStatusDisplay(userInfo: FinanceUserInfo?): String {
        val name = userInfo?.userName?.trim().orEmpty()
        val status = openacctStatusLabel(userInfo)
        return if (name.isNotEmpty()) "$name($status)" else status
    }

    // ==================== 钱包头 ====================

    fun buildWalletUserHeader(userInfo: FinanceUserInfo?): WalletHeaderUi {
        val opened = isOpened(userInfo)
        val name = userInfo?.userName?.trim().orEmpty()
        // resolvePhoneText returns "—" when it finds no phone; that is turned back into empty so
        // the next line applies its own fallback.
        val phone = resolvePhoneText(userInfo).takeIf { it != "—" }.orEmpty()
        // An opened account shows the real name and any other account shows the masked phone, and
        // each falls back to "—" when empty.
        val displayName = if (opened) name.ifEmpty { "—" } else phone.ifEmpty { "—" }
        return WalletHeaderUi(
            displayName = displayName,
            isOpened = opened,
            couponText = "0张"
        )
    }

    // ==================== 实名基础信息 ====================

    fun buildIdentityBasic(userInfo: FinanceUserInfo?): IdentityBasicUi {
        val rawName = userInfo?.userName?.trim().orEmpty()
        // Every field shows "--" when it comes out empty. Gender never does, because mapGender
        // falls back to "未知".
        return IdentityBasicUi(
            name = maskName(rawName).ifEmpty { "--" },
            gender = mapGender(userInfo?.gender),
            idNoMasked = maskIdentityNumber(userInfo?.idNoMasked?.trim().orEmpty()).ifEmpty { "--" },
            idExp = formatValidPeriodDisplay(userInfo).ifEmpty { "--" },
            address = userInfo?.address?.trim().orEmpty().ifEmpty { "--" }
        )
    }

    // ==================== 脱敏与格式化 ====================

    /** 姓名脱敏：保留最后一位，其余用 `*` 补齐。 */
    private fun maskName(value: String): String {
        val trimmed = value.trim()
        if (trimmed.isEmpty()) return ""
        if (trimmed.length == 1) return "*"
        // The length is kept, so "张三丰" becomes "**丰".
        return buildString {
            repeat(trimmed.length - 1) { append('*') }
            append(trimmed.takeLast(1))
        }
    }

    private fun maskIdentityNumber(value: String): String {
        val trimmed = value.trim()
        if (trimmed.isEmpty()) return ""
        // Text that already contains '*' is taken as masked and returned as it is.
        if (trimmed.contains('*')) return trimmed
        if (trimmed.length <= 10) {
            return trimmed.take(2) + "****" + trimmed.takeLast(2)
        }
        // For an 18-character number this gives 8 stars, keeping the first 6 and last 4
        // characters, so the length stays 18.
        val starCount = (trimmed.length - 10).coerceAtLeast(4)
        return trimmed.take(6) + "*".repeat(starCount) + trimmed.takeLast(4)
    }

    private fun mapGender(raw: Any?): String {
        // Values that are already the Chinese labels pass through unchanged.
        when (raw?.toString()?.trim()) {
            "男", "女", "未知" -> return raw.toString().trim()
        }
        val code = when (raw) {
            null -> null
            is Number -> raw.toInt()
            else -> raw.toString().trim().substringBefore('.').toIntOrNull()
        }
        // Code 1 (or "1.0") gives "男" and code 2 gives "女". A null or unrecognised value gives
        // "未知".
        return when (code) {
            1 -> "男"
            2 -> "女"
            else -> "未知"
        }
    }

    private fun formatIdExp(valRaw: String?): String {
        if (valRaw.isNullOrBlank()) return "--"
        var s = valRaw.trim()
        // This exact value is shown as the long-term label and not as a date.
        if (s == "99991231") return "长期有效"
        // "20240101" becomes "2024.01.01". Any other shape is returned trimmed but otherwise
        // unchanged.
        if (s.length == 8 && s.all { it.isDigit() }) {
            s = "${s.substring(0, 4)}.${s.substring(4, 6)}.${s.substring(6, 8)}"
        }
        return s
    }

    /** 有效期展示：优先 validPeriod，否则由起止日期拼接。 */
    private fun formatValidPeriodDisplay(userInfo: FinanceUserInfo?): String {
        val single = userInfo?.validPeriod?.trim().orEmpty()
        if (single.isNotEmpty()) {
            // A single value wins over the start and end dates, with "长期有效" shortened to "长期".
            return if (single.contains("长期")) single.replace("长期有效", "长期") else single
        }
        val start = userInfo?.idStd?.trim().orEmpty()
        val end = userInfo?.idExp?.trim().orEmpty()
        if (start.isNotEmpty() && end.isNotEmpty()) {
            val s = formatIdExp(start)
            val e = formatIdExp(end)
            // Both ends must format to real values. For example, idStd "20200101" and idExp
            // "20300101" give "2020.01.01-2030.01.01".
            if (s != "--" && e != "--") return "$s-$e"
        }
        // Otherwise only the end date is shown, or "--" when it is blank.
        return formatIdExp(end)
    }

    /** 绑定手机号：优先用户信息，回落本地 [UserManager]。 */
    fun resolvePhoneText(userInfo: FinanceUserInfo?): String {
        val fromInfo = userInfo?.regPhoneMasked?.trim().orEmpty()
        // The first non-empty value wins, in this order: regPhoneMasked, regPhone, mobile, phone,
        // then the local user.
        val primary = fromInfo.ifEmpty { maskPhone11(userInfo?.regPhone) }
        val secondary = primary.ifEmpty { maskPhone11(userInfo?.mobile) }
        val tertiary = secondary.ifEmpty { maskPhone11(userInfo?.phone) }
        if (tertiary.isNotEmpty()) return tertiary
        val local = maskPhone11(UserManager.user()?.phone)
        return local.ifEmpty { "—" }
    }

    fun maskPhone11(phone: String?): String {
        val p = phone.orEmpty().filter { it.isDigit() }
        // Non-digits are removed first, so "123 4567 8901" becomes "123****8901".
        return if (p.length == 11) "${p.take(3)}****${p.takeLast(4)}" else p
    }

}
