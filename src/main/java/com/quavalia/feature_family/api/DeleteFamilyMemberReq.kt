/*
 * Request body for deleteFamilyMember, naming the family and the member to remove.
 */
package com.quavalia.feature_family.api

data class DeleteFamilyMemberReq(
    val familyId: String,
    val memberId: String
)
