/*
 * Two operation kinds, ACTION and TOPIC, with no other values.
 */
package com.quavalia.feature_session.data

enum class OperationType {
    ACTION,
    TOPIC
}
