/*
 * Three feedback states that a message can carry.
 */
package com.quavalia.feature_session.data

enum class SessionFeedState {
    NORMAL,
    LIKE,
    DISLIKE,
}
