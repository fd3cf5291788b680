/*
 * The result returned to callers. Failed carries the exception thrown by an SDK call; the other
 * three outcomes carry nothing.
 */
package com.quavalia.aicompanion.platform.transport.impl

sealed interface TransportSdkInitializationResult {
    data object Initialized : TransportSdkInitializationResult
    data object AlreadyInitialized : TransportSdkInitializationResult
    data object NotConsented : TransportSdkInitializationResult
    data class Failed(val cause: Exception) : TransportSdkInitializationResult
}
