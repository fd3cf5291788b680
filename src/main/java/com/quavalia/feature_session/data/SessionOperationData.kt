/*
 * Declares the common fields of session operations, a sealed hierarchy that Gson builds through
 * SessionOperationDataDeserializer.
 */
package com.quavalia.feature_session.data

import com.google.gson.annotations.JsonAdapter

@JsonAdapter(SessionOperationDataDeserializer::class)
sealed class SessionOperationData {
    abstract val type: OperationType
    abstract val id: String
    abstract val title: String
    abstract val icon: String?
    abstract val conner: String?
    abstract val subType: String
    abstract val routerLink: String
}
