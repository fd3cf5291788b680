/*
 * Intent extra keys under which the recharge screen passes amount, merchant and order identifiers,
 * payment method and failure reason, plus a prefill amount it reads.
 */
package com.quavalia.feature_finance.ui.balance

/** 充值结果页等页面之间传递的 Intent extra 键。 */
object BalanceExtras {
    const val EXTRA_RECHARGE_AMOUNT = "amount"
    const val EXTRA_MER_ID = "merId"

    /** 商户订单号 */
    const val EXTRA_MER_ORDER_ID = "merOrderId"

    /** 渠道订单号 */
    const val EXTRA_ONLINE_CHANNEL_ORDER_ID = "onlineChannelOrderId"
    const val EXTRA_PAYMENT_METHOD = "paymentMethod"
    const val EXTRA_FAILURE_REASON = "reason"

    /** 预填的充值金额 */
    const val EXTRA_PREFILL_AMOUNT = "prefillAmount"
}
