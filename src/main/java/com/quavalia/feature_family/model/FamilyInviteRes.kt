/*
 * Wraps a single invite code string in its own type.
 */
package com.quavalia.feature_family.model

data class FamilyInviteRes(
    val inviteCode: String
)
