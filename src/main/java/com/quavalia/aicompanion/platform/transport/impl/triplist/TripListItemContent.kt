/*
 * Renders one trip list row: it takes the order at the index, derives its card presentation, and
 * maps the card's tap, rebook and pay callbacks to actions carrying that order's number.
 */
package com.quavalia.aicompanion.platform.transport.impl.triplist

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.quavalia.aicompanion.platform.business.model.transport.TransportOrder

/** Per-row content block that remembers presentation derivation keyed by the [TransportOrder]. */
internal class TripListItemContent(
    private val items: List<TransportOrder>,
    private val onAction: (TransportTripListAction) -> Unit,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val order = items[index]
        // The presentation is recomputed only when the order key changes, not on every
        // recomposition.
        val presentation = remember(order) { TripPresentation.from(order) }
        TripCard(
            presentation = presentation,
            onTap = { onAction(TransportTripListAction.TapOrder(order.orderNo)) },
            onRebook = { onAction(TransportTripListAction.RebookOrder(order.orderNo)) },
            onPay = { onAction(TransportTripListAction.PayOrder(order.orderNo)) },
        )
    }
}
