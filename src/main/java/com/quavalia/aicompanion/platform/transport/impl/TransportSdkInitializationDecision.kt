/*
 * The outcome of checking consent and prior state before any SDK call.
 */
package com.quavalia.aicompanion.platform.transport.impl

internal enum class TransportSdkInitializationDecision {
    NeedsInitialization,
    AlreadyInitialized,
    NotConsented,
}
