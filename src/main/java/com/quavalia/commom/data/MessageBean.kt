/*
 * Serializable notification content: a title, body text and a scheme string.
 */
package com.quavalia.commom.data

import java.io.Serializable

data class MessageBean(
    val title: String,
    val content: String,
    val scheme: String
) : Serializable
