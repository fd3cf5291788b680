/*
 * Serializable push payload: an integer type, its message, and an extra string.
 */
package com.quavalia.commom.data

import java.io.Serializable

data class PushData(
    val type: Int,
    val message: MessageBean,
    val extra: String
) : Serializable
