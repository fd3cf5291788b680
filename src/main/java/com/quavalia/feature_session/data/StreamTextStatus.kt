/*
 * Marks the stages of a streamed answer, and the integer codes do not follow the order of the
 * stages.
 */
package com.quavalia.feature_session.data

enum class StreamTextStatus(val value: Int) {
    INITIAL(-3),
    CONNECTED(0),
    ANSWER_START(-1),
    ANSWER_APPEND(1),
    ANSWER_END(-2)
}
