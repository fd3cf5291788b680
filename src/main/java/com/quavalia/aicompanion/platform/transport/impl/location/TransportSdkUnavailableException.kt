/*
 * Signals use of AMap location services before TransportSdk is initialized.
 */
package com.quavalia.aicompanion.platform.transport.impl.location

class TransportSdkUnavailableException :
    IllegalStateException("TransportSdk must be initialized before using AMap location services")
