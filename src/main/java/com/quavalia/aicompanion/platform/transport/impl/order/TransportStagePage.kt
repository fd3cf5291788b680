/*
 * The four stage pages of an order; NavigateToPage names one of them as its target.
 */
package com.quavalia.aicompanion.platform.transport.impl.order

enum class TransportStagePage {
    CALLING,
    PICKING,
    ON_TRIP,
    TRIP_END
}
