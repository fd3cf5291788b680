/*
 * Request body for sendMemberCare, identifying the family and the member to send care to.
 */
package com.quavalia.feature_family.api

data class SendMemberCareReq(
    val familyId: String,
    val memberId: String
)
