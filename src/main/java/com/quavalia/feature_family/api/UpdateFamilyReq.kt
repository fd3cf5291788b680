package com.quavalia.feature_family.api

/**
 * Request body for updateFamily: the family id and its new name.
 */
data class UpdateFamilyReq(
    val familyId: String,
    val familyName: String
)
