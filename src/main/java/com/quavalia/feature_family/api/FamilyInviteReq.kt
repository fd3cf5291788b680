/*
 * Request body for createFamilyInvite, asking the server for one family's invite code.
 */
package com.quavalia.feature_family.api

data class FamilyInviteReq(
    val familyId: String
)
