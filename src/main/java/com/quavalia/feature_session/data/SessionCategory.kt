/*
 * Session categories whose value equals the constant name, except ALL, which yields an empty
 * string.
 */
package com.quavalia.feature_session.data

enum class SessionCategory {
    Consultation,Chat,Medicine,ALL;

    val value: String get() = when(this) {
        Consultation -> "Consultation"
        Chat -> "Chat"
        Medicine-> "Medicine"
        ALL -> ""
    }
}
