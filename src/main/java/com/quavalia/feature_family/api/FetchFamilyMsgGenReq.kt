/*
 * Request body for fetchFamilyMsgGen, where cityName may be null and currentType is required.
 */
package com.quavalia.feature_family.api

data class FetchFamilyMsgGenReq(
    val cityName: String?,
    val currentType: String
)
