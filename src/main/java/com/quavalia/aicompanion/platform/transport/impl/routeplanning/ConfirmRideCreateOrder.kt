/*
 * Places a ride order from a chosen quote by pairing the quote's token with the selected item's
 * price key and passing both to the view model's repository.
 */
package com.quavalia.aicompanion.platform.transport.impl.routeplanning

import com.quavalia.aicompanion.platform.business.model.transport.CreateOrderRequest
import com.quavalia.aicompanion.platform.business.model.transport.QuoteItem
import com.quavalia.aicompanion.platform.business.model.transport.QuoteResult

internal class ConfirmRideCreateOrder(
    private val model: TransportRoutePlanningViewModel,
    private val quote: QuoteResult,
    private val selected: QuoteItem,
) {
    /**
     * Each call builds a new request and suspends until createOrder returns, yielding its result
     * as is.
     */
    suspend operator fun invoke() =
        model.repository.createOrder(
            CreateOrderRequest(
                quoteToken = quote.quoteToken,
                estimatePriceKey = selected.estimatePriceKey,
            ),
        )
}
