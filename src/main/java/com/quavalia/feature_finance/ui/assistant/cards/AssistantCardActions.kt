/*
 * Bundles every callback an assistant chat card can fire, so the UI passes one value instead of
 * many lambdas. Every callback except onDisabledToast receives the card id. The field and date
 * callbacks also receive a key and the new string value, onIdLongTerm a Boolean, and
 * onSelectRechargeAmount a Double amount.
 */
package com.quavalia.feature_finance.ui.assistant.cards

data class AssistantCardActions(
    val onChooseIdImage: (cardId: String, isFront: Boolean) -> Unit,
    val onIdField: (cardId: String, key: String, value: String) -> Unit,
    val onIdDate: (cardId: String, key: String, value: String) -> Unit,
    val onIdLongTerm: (cardId: String, value: Boolean) -> Unit,
    val onIdSubmit: (cardId: String) -> Unit,
    val onStartNfc: (cardId: String) -> Unit,
    val onBankField: (cardId: String, key: String, value: String) -> Unit,
    val onBankOcr: (cardId: String) -> Unit,
    val onBankSubmit: (cardId: String) -> Unit,
    val onReviewField: (cardId: String, key: String, value: String) -> Unit,
    val onReviewDate: (cardId: String, key: String, value: String) -> Unit,
    val onReviewSubmit: (cardId: String) -> Unit,
    val onPasswordOpen: (cardId: String) -> Unit,
    val onRedirect: (cardId: String) -> Unit,
    val onLoadRechargeAmounts: (cardId: String) -> Unit,
    val onRetryRechargeAmounts: (cardId: String) -> Unit,
    val onSelectRechargeAmount: (cardId: String, amount: Double) -> Unit,
    val onRechargePay: (cardId: String) -> Unit,
    val onDisabledToast: (message: String) -> Unit
)
