/*
 * Pairs one province name with the list of city names under it.
 */
package com.quavalia.feature_family.component

data class ProvinceCityData(
    val province: String,
    val city: List<String>
)
