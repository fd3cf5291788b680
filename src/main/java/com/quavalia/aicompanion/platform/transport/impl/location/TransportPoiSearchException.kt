/*
 * Carries the AMap result code from a failed POI search.
 */
package com.quavalia.aicompanion.platform.transport.impl.location

class TransportPoiSearchException(val resultCode: Int) :
    Exception("AMap POI search failed: resultCode=$resultCode")
