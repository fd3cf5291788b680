/*
 * Request body for updateFamilyMember, which sets one member's appellation within a family.
 */
package com.quavalia.feature_family.api

data class UpdateFamilyMemberReq(
    val familyId: String,
    val memberId: String,
    val appellation: String
)
