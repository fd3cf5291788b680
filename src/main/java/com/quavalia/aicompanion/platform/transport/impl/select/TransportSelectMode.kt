/*
 * Tells the picker whether it is choosing the trip origin or the destination.
 */
package com.quavalia.aicompanion.platform.transport.impl.select

enum class TransportSelectMode {
    ORIGIN,
    DESTINATION
}
