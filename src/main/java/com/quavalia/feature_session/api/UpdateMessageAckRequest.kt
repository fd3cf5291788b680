/*
 * Request body that pairs a message id with the ack status to set for it.
 */
package com.quavalia.feature_session.api

data class UpdateMessageAckRequest(
    val messageId: String,
    val msgAckStatus: String
)
