/*
 * Holds the state of one assistant card: its id, type, string payload, operability flags and
 * sub-states for ID card, bank card, review and recharge.
 */
package com.quavalia.feature_finance.data

/**
 * Every field except cardId and type has a default.
 */
data class AssistantCardUi(
    val cardId: String,
    val type: String,
    val payload: Map<String, String> = emptyMap(),
    val operable: Boolean = true,
    val submitted: Boolean = false,
    val disabledReason: String = "",
    val idCard: IdCardUploadUi = IdCardUploadUi(),
    val bankCard: BankCardUploadUi = BankCardUploadUi(),
    val review: OpenAcctReviewUi = OpenAcctReviewUi(),
    val recharge: RechargePaymentUi = RechargePaymentUi(),
    val validationFlashToken: Int = 0
)
