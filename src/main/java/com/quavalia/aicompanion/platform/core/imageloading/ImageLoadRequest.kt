/*
 * Handle from the URL-only load, used to cancel that request.
 */
package com.quavalia.aicompanion.platform.core.imageloading

interface ImageLoadRequest {

    fun cancel()
}
