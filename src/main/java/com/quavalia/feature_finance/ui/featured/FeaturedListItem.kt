/*
 * Groups a FeaturedProduct with six text fields; being a data class, it gets equality, hashing and
 * copy.
 */
package com.quavalia.feature_finance.ui.featured

data class FeaturedListItem(
    val product: FeaturedProduct,
    val insuranceName: String = "",
    val tagPrimary: String,
    val tagSecondary: String,
    val period: String,
    val slogan: String,
    val sub: String
)
