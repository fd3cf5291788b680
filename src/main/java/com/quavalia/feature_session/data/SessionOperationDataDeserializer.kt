/*
 * Builds an ActionOperation or TopicOperation from one JSON object: it reads id, type and sub type
 * as strings, maps the type to an OperationType, and lets Gson's context parse the nested data.
 */
package com.quavalia.feature_session.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.lang.reflect.Type

class SessionOperationDataDeserializer : JsonDeserializer<SessionOperationData> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SessionOperationData {

        // A null element fails with IllegalArgumentException, not a Gson parse error.
        requireNotNull(json) { "SessionOperationDataDeserializer: json is null" }

        val jsonObject = json.asJsonObject

        val id = jsonObject.get("id")?.asString ?: ""
        // Uppercasing makes the match case-insensitive; a missing type becomes empty and is
        // rejected below.
        val typeStr = jsonObject.get("type")?.asString?.uppercase() ?: ""
        // The snake_case key wins when both sub_type and subType are present.
        val subType = jsonObject.get("sub_type")?.asString
            ?: jsonObject.get("subType")?.asString
            ?: ""
        // A missing data field becomes an empty object, so the content class is still
        // deserialized.
        val dataElement = jsonObject.get("data") ?: JsonObject()

        // Server type names map to local operation kinds
        val operationType = when (typeStr) {
            "OPERATION" -> OperationType.ACTION
            "RECOMMEND" -> OperationType.TOPIC
            else -> throw JsonParseException("Unknown operation type: $typeStr")
        }

        // Checked only after the type check, so an unknown type reports JsonParseException even
        // with no context.
        requireNotNull(context) { "JsonDeserializationContext is null" }

        return when (operationType) {
            OperationType.ACTION -> {

                val actionData = context.deserialize<ActionContent>(
                    dataElement,
                    ActionContent::class.java
                )
                ActionOperation(
                    id = id,
                    type = OperationType.ACTION,
                    data = actionData,
                    subType = subType
                )
            }

            OperationType.TOPIC -> {

                val topicData = context.deserialize<TopicContent>(
                    dataElement,
                    TopicContent::class.java
                )
                TopicOperation(
                    id = id,
                    type = OperationType.TOPIC,
                    data = topicData,
                    subType = subType
                )
            }
        }
    }
}
