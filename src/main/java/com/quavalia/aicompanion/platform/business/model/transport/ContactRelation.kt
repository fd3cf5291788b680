/*
 * Enumerates contact relations, each tied to a fixed integer code.
 */
package com.quavalia.aicompanion.platform.business.model.transport

enum class ContactRelation(val value: Int) {
    CHILD(0),
    SPOUSE(1),
    FRIEND(2),
    OTHER(3);

    companion object {
        fun fromValue(value: Int): ContactRelation {
            // An unknown code, such as 7, resolves to OTHER rather than failing.
            return entries.firstOrNull { it.value == value } ?: OTHER
        }
    }
}
