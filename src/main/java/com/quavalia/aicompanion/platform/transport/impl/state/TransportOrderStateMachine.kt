/*
 * Stateless helpers that read TransportOrder fields or raw status strings and decide which trip
 * page to show and which payment step applies. The page comes from either an event code or an
 * order status, each mapped by its own table. Payment checks go through PaymentStatus and
 * resolvePaymentAction, so every caller applies the same fallback rules. Every function accepts
 * null and returns a defined default.
 */
package com.quavalia.aicompanion.platform.transport.impl.state

import com.quavalia.aicompanion.platform.business.model.transport.TransportOrder
import com.quavalia.aicompanion.platform.business.model.transport.TransportPaymentAction

/**
 * 行中状态机：根据事件码/订单状态推导当前页面节点，并判断支付状态。
 */
object TransportOrderStateMachine {
    /**
     * Payment action types recognized by resolvePaymentAction, needPrepay and
     * isPaymentActionUnsupported. Any other non-empty type string counts as unsupported.
     */
    private const val PAYMENT_ACTION_NONE = "NONE"
    private const val PAYMENT_ACTION_WX_REQUEST_PAYMENT = "WX_REQUEST_PAYMENT"

    /**
     * isPostPayOrder treats only the first three of these as post-pay; any other value, including
     * the last two, gives false.
     */
    const val ORDER_CREATE_STATUS_WAIT_FINAL_PAY = "WAIT_FINAL_PAY"
    const val ORDER_CREATE_STATUS_CALLING_PENDING = "CALLING_PENDING"
    const val ORDER_CREATE_STATUS_CALLING_CREATED = "CALLING_CREATED"
    const val ORDER_CREATE_STATUS_CONFIRM_EXPIRED = "CONFIRM_EXPIRED"
    const val ORDER_CREATE_STATUS_PREPAYING = "PREPAYING"

    /**
     * Raw payment status strings matched exactly by PaymentStatus.from. Case matters, so "paid"
     * maps to UNKNOWN.
     */
    const val PAYMENT_STATUS_NOT_READY = "NOT_READY"
    const val PAYMENT_STATUS_AVAILABLE = "AVAILABLE"
    const val PAYMENT_STATUS_PREPARING = "PREPARING"
    const val PAYMENT_STATUS_PAID = "PAID"
    const val PAYMENT_STATUS_SETTLED = "SETTLED"

    enum class PaymentStatus {
        AVAILABLE,
        PREPARING,
        NOT_READY,
        PAID,
        SETTLED,
        UNKNOWN;

        companion object {
            /**
             * Null or unrecognized strings map to UNKNOWN, which every check below treats as not
             * final, not available and not preparing.
             */
            fun from(value: String?): PaymentStatus = when (value) {
                PAYMENT_STATUS_AVAILABLE -> AVAILABLE
                PAYMENT_STATUS_PREPARING -> PREPARING
                PAYMENT_STATUS_NOT_READY -> NOT_READY
                PAYMENT_STATUS_PAID -> PAID
                PAYMENT_STATUS_SETTLED -> SETTLED
                else -> UNKNOWN
            }
        }
    }

    /** 判定 orderCreateStatus 是否属于后付费状态（缺失时按 true 处理） */
    fun isPostPayOrder(order: TransportOrder?): Boolean {
        // A null order or a missing status returns true, so callers default to the post-pay flow.
        val status = order?.orderCreateStatus ?: return true
        return status in setOf(
            ORDER_CREATE_STATUS_WAIT_FINAL_PAY,
            ORDER_CREATE_STATUS_CALLING_PENDING,
            ORDER_CREATE_STATUS_CALLING_CREATED
        )
    }

    fun mapPaymentStatus(order: TransportOrder?): PaymentStatus {
        return PaymentStatus.from(order?.payment?.paymentStatus)
    }

    fun isPaymentFinal(order: TransportOrder?): Boolean {
        // Written without an else branch, so adding a PaymentStatus value stops compilation until
        // this mapping covers it.
        return when (mapPaymentStatus(order)) {
            PaymentStatus.PAID,
            PaymentStatus.SETTLED -> true
            PaymentStatus.UNKNOWN,
            PaymentStatus.AVAILABLE,
            PaymentStatus.PREPARING,
            PaymentStatus.NOT_READY -> false
        }
    }

    fun isPaymentAvailable(order: TransportOrder?): Boolean {
        return mapPaymentStatus(order) == PaymentStatus.AVAILABLE
    }

    fun isPaymentPreparing(order: TransportOrder?): Boolean {
        return mapPaymentStatus(order) == PaymentStatus.PREPARING
    }

    /**
     * Null becomes an empty string and falls to NONE. For example, "14" gives CALLING, "3" gives
     * PICKING, and the cancel codes 22 and 26 give NONE.
     */
    fun eventCodeToPage(eventCode: String?): TransportPage = when (eventCode.normalizeEvent()) {
        TransportOrderEvents.DRIVER_ACCEPTED, TransportOrderEvents.DISPATCHING, TransportOrderEvents.WAIT_CALLING -> TransportPage.CALLING
        TransportOrderEvents.DRIVER_GOING, TransportOrderEvents.DRIVER_ARRIVED -> TransportPage.PICKING
        TransportOrderEvents.TRIP_STARTED -> TransportPage.ON_TRIP
        TransportOrderEvents.TRIP_FINISHED, TransportOrderEvents.FEE_CONFIRMED -> TransportPage.TRIP_END
        else -> TransportPage.NONE
    }

    /**
     * Uses its own table for order status values, so the same string can map differently than in
     * eventCodeToPage. For example, "3" gives ON_TRIP here but PICKING there, and "2" gives
     * CALLING here but PICKING there.
     */
    fun orderStatusToPage(status: String?): TransportPage = when (status.normalizeEvent()) {
        TransportOrderEvents.DISPATCHING, TransportOrderEvents.DRIVER_ACCEPTED, TransportOrderEvents.DRIVER_GOING -> TransportPage.CALLING
        TransportOrderEvents.DRIVER_ARRIVED -> TransportPage.ON_TRIP
        "9", "12" -> TransportPage.PICKING
        else -> TransportPage.NONE
    }

    /** 待支付态：事件码 5/6 */
    fun isPayPending(eventCode: String?): Boolean {
        // Null normalizes to an empty string, so it returns false.
        val code = eventCode.normalizeEvent()
        return code == TransportOrderEvents.TRIP_FINISHED || code == TransportOrderEvents.FEE_CONFIRMED
    }

    /**
     * 本单费用是否仍需乘客支付：payment 标记需要支付，或仍有待付金额（分）。
     */
    fun needOrderPayment(order: TransportOrder?): Boolean {
        val payment = order?.payment
        // A missing amount counts as 0. For example, needOrderPayment false with remainingPayFen
        // 150 still returns true, while false with 0 returns false.
        val remainingPayFen = payment?.remainingPayFen ?: 0
        return payment?.needOrderPayment == true || remainingPayFen > 0
    }

    /**
     * 统一收口主支付和补差支付动作：
     * 主支付动作为微信支付时取主支付；否则补差动作为微信支付时取补差；
     * 其余情况以主支付为准，主支付缺失时回退到补差。
     */
    fun resolvePaymentAction(order: TransportOrder?): TransportPaymentAction? {
        val primary = order?.paymentAction
        val supplementary = order?.payment?.latestPaymentAction
        // Trace: if primary is WX, primary is returned. Primary NONE with supplementary WX returns
        // supplementary. Primary NONE with supplementary null returns primary. Primary null
        // returns supplementary, which may also be null.
        return when {
            primary?.type == PAYMENT_ACTION_WX_REQUEST_PAYMENT -> primary
            supplementary?.type != PAYMENT_ACTION_WX_REQUEST_PAYMENT && primary != null -> primary
            else -> supplementary
        }
    }

    fun needPrepay(order: TransportOrder?): Boolean {
        // True only when the resolved action is WX_REQUEST_PAYMENT, so it always agrees with
        // whichever action resolvePaymentAction picks.
        return resolvePaymentAction(order)?.type == PAYMENT_ACTION_WX_REQUEST_PAYMENT
    }

    /**
     * 支付动作类型非空、且既不是 NONE 也不是微信支付时，视为不支持。
     */
    fun isPaymentActionUnsupported(order: TransportOrder?): Boolean {
        // A missing action or type becomes empty and, like NONE, is not counted as unsupported.
        val type = resolvePaymentAction(order)?.type ?: ""
        return type.isNotEmpty() &&
            type != PAYMENT_ACTION_NONE &&
            type != PAYMENT_ACTION_WX_REQUEST_PAYMENT
    }

    /**
     * Maps null to an empty string so the when tables above can match plain string constants; the
     * empty string matches none of them.
     */
    private fun String?.normalizeEvent(): String = this ?: ""
}
