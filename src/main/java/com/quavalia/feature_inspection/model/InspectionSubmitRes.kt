/*
 * Holds a submit result with a nullable id, an error code and an error message.
 */
package com.quavalia.feature_inspection.model

data class InspectionSubmitRes(
    val id: String?,
    val errorCode: Int,
    val errorMessage: String
)
