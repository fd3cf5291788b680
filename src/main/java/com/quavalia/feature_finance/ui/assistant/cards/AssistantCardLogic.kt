package com.quavalia.feature_finance.ui.assistant.cards

/** Business type for the manual-open-account redirect card. */
const val CARD_TYPE_MANUAL_OPEN_REDIRECT = "manual_open_account_redirect"

/** @Deprecated Use [CARD_TYPE_MANUAL_OPEN_REDIRECT] instead. */
@Deprecated("Use CARD_TYPE_MANUAL_OPEN_REDIRECT", ReplaceWith("CARD_TYPE_MANUAL_OPEN_REDIRECT"))
const val CARD_TYPE_REDIRECT = CARD_TYPE_MANUAL_OPEN_REDIRECT
const val CARD_TYPE_ID_UPLOAD = "id_card_upload"
const val CARD_TYPE_BANK_UPLOAD = "bank_card_upload"
const val CARD_TYPE_PASSWORD = "password_h5"
/** Business type of the open-account review card. */
const val CARD_TYPE_REVIEW = "open_acct_review"
/**
 * Message for acting on a card that is no longer the latest of its kind.
 */
const val CARD_DISABLED_REASON = "该卡片已失效，请使用最新卡片"

/**
 * isPageRedirectCardType treats this and CARD_TYPE_RECHARGE_ENTRY_REDIRECT as page redirects.
 * CARD_TYPE_MANUAL_OPEN_REDIRECT is not matched there. Types are compared with ==, so spelling and
 * case must match exactly.
 */
const val CARD_TYPE_PAGE_REDIRECTION = "page_redirection_card"
const val CARD_TYPE_RECHARGE_PAYMENT = "recharge_payment"

/** Business type of the recharge entry redirect card. */
const val CARD_TYPE_RECHARGE_ENTRY_REDIRECT = "recharge_entry_redirect"

/** True when the type is a page redirection card or the recharge entry redirect card. */
fun isPageRedirectCardType(type: String): Boolean =
    type == CARD_TYPE_PAGE_REDIRECTION || type == CARD_TYPE_RECHARGE_ENTRY_REDIRECT

// 身份证 OCR 上传提示文案
const val ID_CARD_SIDE_MISMATCH_FRONT = "请上传身份证正面"
const val ID_CARD_SIDE_MISMATCH_BACK = "请上传身份证反面"
const val OCR_FAILED_TOAST = "身份证信息识别失败，请重新上传"

// NFC 读取阶段文案
const val NFC_READY_TEXT = "请将证件放在图示位置，静置3秒"
/**
 * Reading-stage texts, listed in stage order.
 */
const val NFC_READING_TEXT = "读卡中，请勿移动身份证"
const val NFC_QUERY_TEXT = "读取成功，正在获取身份信息"
const val NFC_SUCCESS_TEXT = "读取成功"
const val NFC_FAILED_TEXT = "读取证件失败，请重新读取"

/** Toast shown when the redirect page cannot be opened. */
const val REDIRECT_OPEN_FAILED_TOAST = "页面打开失败，请稍后重试"
