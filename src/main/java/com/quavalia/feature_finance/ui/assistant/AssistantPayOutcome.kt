/*
 * Sealed result of one confirm-pay attempt, so a when over it can cover every case exhaustively.
 */
package com.quavalia.feature_finance.ui.assistant

/**
 * 一次确认支付的结果。
 *
 *  - [Success]：支付成功。
 *  - [Cancelled]：用户主动放弃。
 *  - [Failed]：可展示的失败，携带失败原因 [reason]。
 */
internal sealed class AssistantPayOutcome {
    data object Success : AssistantPayOutcome()

    data object Cancelled : AssistantPayOutcome()

    data class Failed(val reason: String) : AssistantPayOutcome()
}
