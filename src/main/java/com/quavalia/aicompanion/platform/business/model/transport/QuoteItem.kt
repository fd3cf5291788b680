/*
 * Holds one fare quote per car type: amount in fen, display text, trip duration and distance.
 */
package com.quavalia.aicompanion.platform.business.model.transport

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoded input missing a field gets an empty string or zero.
 */
@Serializable
data class QuoteItem(
    val carType: String = "",
    val carTypeName: String = "",
    val amountFen: Int = 0,
    val displayAmount: String = "",
    val durationSecond: Int = 0,
    val distanceMeter: Int = 0,
    val estimatePriceKey: String = "",
)
