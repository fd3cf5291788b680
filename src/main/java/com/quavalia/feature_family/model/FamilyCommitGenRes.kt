package com.quavalia.feature_family.model

/**
 * Result of sending a generated family message; the id is used to share it.
 */
data class FamilyCommitGenRes(
    val messageId: String
)
