/*
 * Describes a link card: icon, titles, tip and a mutable router string.
 */
package com.quavalia.feature_session.data

data class SessionLinkCardResponse(
    val icon: String = "",
    val title: String = "",
    val subTitle: String = "",
    val tip: String = "",
    var router: String = ""
)
