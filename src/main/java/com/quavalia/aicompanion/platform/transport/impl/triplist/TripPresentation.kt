/*
 * Turns a TransportOrder into the display fields of one trip-list entry, and since the constructor
 * is private, from is the only way to build one. It marks the order as cancelled by its status
 * code, picks a price in fen and works out an unpaid flag. The status text, colours and icon then
 * follow from the cancelled flag. A file-private extension supplies status text from the event
 * code when the order has no description.
 */
package com.quavalia.aicompanion.platform.transport.impl.triplist

import com.quavalia.aicompanion.platform.transport.impl.state.TransportOrderEvents
import androidx.compose.ui.graphics.Color
import com.quavalia.aicompanion.platform.R
import com.quavalia.aicompanion.platform.business.model.transport.TransportOrder
import com.quavalia.aicompanion.platform.transport.impl.TransportColors
import com.quavalia.aicompanion.platform.transport.impl.component.TransportFormatter

/** 出行记录展示模型：集中状态、地点和金额转换。 */
internal data class TripPresentation private constructor(
    val timeText: String,
    val statusText: String,
    val statusColor: Color,
    val statusBackground: Color,
    val statusIcon: Int?,
    val pickupName: String,
    val dropoffName: String,
    val priceText: String,
    val cancelledWithFee: Boolean,
    val unpaid: Boolean,
) {
    companion object {
        /**
         * Compared by exact string against orderStatus; any code outside this set counts as not
         * cancelled and gets the finished styling.
         */
        private val CANCEL_STATUS = setOf("20", "21", "22", "26", "27", "CANCELLED")

        fun from(order: TransportOrder): TripPresentation {
            val pickup = order.start
            val destination = order.end
            val cancelled = order.orderStatus in CANCEL_STATUS
            // Example: an actual fare of 0, no fare estimate and an order estimate of 1500 give
            // 1500, shown as ¥ plus formatFen(1500).
            val price = pickPriceFen(order)
            // A missing payment gives false here: the null-safe check fails and remainingPayFen
            // falls back to 0.
            val unpaid = order.payment?.needOrderPayment == true ||
                (order.payment?.remainingPayFen ?: 0) > 0
            // cancelledWithFee is set only when all three hold, so a cancelled order with a zero
            // price or nothing owed is not flagged.
            return TripPresentation(
                timeText = "",
                statusText = if (cancelled) "已取消" else order.eventDesc.ifBlank { order.eventCode.toStatusFallback() },
                statusColor = if (cancelled) TransportColors.PayDarkRed else TransportColors.TextDark,
                statusBackground = if (cancelled) TransportColors.CancelSoft else TransportColors.FinishSoft,
                statusIcon = if (cancelled) R.drawable.ic_transport_cancel_red else R.drawable.ic_transport_finish_blue,
                pickupName = pickup.name.ifBlank { pickup.address }.ifBlank { "起点" },
                dropoffName = destination.name.ifBlank { destination.address }.ifBlank { "终点" },
                priceText = "¥" + TransportFormatter.formatFen(price),
                cancelledWithFee = cancelled && price > 0 && unpaid,
                unpaid = unpaid,
            )
        }

        // Actual fare first, then the estimate (from the fare if present, else the order), then the actual cost.
        private fun pickPriceFen(order: TransportOrder): Int = order.fare?.actualAmountFen?.takeIf { it > 0 }
            ?: (order.fare?.estimatedAmountFen ?: order.estimatedPrice).takeIf { it > 0 }
            ?: order.actualCost
    }
}

/** Status text from the event code when the order carries no description. */
private fun String.toStatusFallback(): String = when (this) {
    // Codes not listed here fall through to the generic processing text; two pairs of codes share
    // one label each.
    TransportOrderEvents.WAIT_CALLING, TransportOrderEvents.DISPATCHING -> "等待接单"
    TransportOrderEvents.DRIVER_ACCEPTED -> "司机已接单"
    TransportOrderEvents.DRIVER_GOING -> "司机在途"
    TransportOrderEvents.DRIVER_ARRIVED -> "司机已到达"
    TransportOrderEvents.TRIP_STARTED -> "行程中"
    TransportOrderEvents.TRIP_FINISHED, TransportOrderEvents.FEE_CONFIRMED -> "已完成"
    else -> "订单处理中"
}
