/*
 * Lists the kinds of session message, each of which maps through value to the string that names
 * it.
 */
package com.quavalia.feature_session.data

enum class SessionType {

    CONTENT,
    COMMAND,
    STORE_CARD,
    TRAVEL_CARD,
    NEWS_CARD,
    LINKING_CARD,
    INSPECTION_RECORD,
    HEALTH_HISTORY_CARD,
    PROFILE_CARD,
    PRODUCT_CARD,
    IMAGE,
    AGENT_SWITCH_NOTIFY,
    UN_KNOW;


    /**
     * Most strings repeat the constant's own name, and the exceptions are marked below.
     */
    val value: String get() {
        return when (this) {
            CONTENT -> "CONTENT"
            COMMAND -> "COMMAND"
            // STORE_CARD and TRAVEL_CARD drop the underscore, so their strings differ from name.
            STORE_CARD -> "STORECARD"
            TRAVEL_CARD -> "TRAVELCARD"
            NEWS_CARD -> "NEWS_CARD"
            LINKING_CARD -> "LINKING_CARD"
            INSPECTION_RECORD -> "INSPECTION_RECORD"
            HEALTH_HISTORY_CARD -> "HEALTH_HISTORY_CARD"
            PROFILE_CARD -> "PROFILE_CARD"
            // PRODUCT_CARD's string adds SEARCH, so it cannot be matched by name.
            PRODUCT_CARD -> "PRODUCT_SEARCH_CARD"
            IMAGE -> "IMAGE"
            AGENT_SWITCH_NOTIFY -> "AGENT_SWITCH_NOTIFY"
            UN_KNOW -> ""
        }

    }
}
