/*
 * String constants for the fixed channel codes; each value equals its constant's name.
 */
package com.quavalia.aicompanion.platform.business.model.vod

object VodChannelCode {
    const val RECOMMEND = "RECOMMEND"
    const val INTEREST = "INTEREST"
    const val HEALTH = "HEALTH"
    const val AI = "AI"
}
