/*
 * Holds one non-null string, line, with data-class equality and copy.
 */
package com.quavalia.feature_session.data

data class SessionCommandResponse(
    val line: String
)
