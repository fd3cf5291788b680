/*
 * Request body for createFamily, carrying the family name and the creator's identity.
 */
package com.quavalia.feature_family.api

data class CreateFamilyReq(
    val name: String,
    val creatorIdentity: String
)
