/*
 * Describes one store on a store card, and type is the only field that can be reassigned after
 * creation.
 */
package com.quavalia.feature_session.data

data class StoreInfo(
    val name: String,
    val photo: String,
    val address: String,
    val rating: String,
    val cost: String,
    var type: String,
    val location: String,
    val distance: String,
    val url: String
)
