/*
 * Holds a product card: titles, a keyword and a list of product items.
 */
package com.quavalia.feature_session.data

data class SessionProductCardResponse(
    val title: String = "",
    val highLightTitle: String = "",
    val keyword: String = "",
    val cards: List<ProductItem> = emptyList(),
)
