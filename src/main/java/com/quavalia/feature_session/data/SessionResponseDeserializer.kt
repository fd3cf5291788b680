/*
 * Builds a SessionResponse field by field from a JSON object, so absent or JSON-null fields get
 * fallbacks instead of nulls in non-null properties. Missing strings become empty strings, role
 * becomes ANSWER, ts becomes a generated request timestamp and dataContent becomes an empty map. A
 * null input element is treated as an empty object.
 */
package com.quavalia.feature_session.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.quavalia.feature_session.network.SessionSocketConfig
import java.lang.reflect.Type

class SessionResponseDeserializer : JsonDeserializer<SessionResponse> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SessionResponse {
        val jsonObject = json?.asJsonObject ?: JsonObject()

        // A missing or null cid gets a generated timestamp string, not the constructor default
        // "0".
        val cid = if (jsonObject.get("cid")?.isJsonNull == false) {
            jsonObject.get("cid").asString
        } else {
            SessionSocketConfig.generateRequestTs().toString()
        }

        return SessionResponse(
            msgId = jsonObject.get("msgId")?.takeUnless { it.isJsonNull }?.asString ?: "",
            cid = cid,
            dataType = jsonObject.get("dataType")?.takeUnless { it.isJsonNull }?.asString ?: "",
            scene = jsonObject.get("scene")?.takeUnless { it.isJsonNull }?.asString ?: "",
            agentType = jsonObject.get("agentType")?.takeUnless { it.isJsonNull }?.asString,
            dataContent = context?.deserialize<Map<String, Any>>(
                jsonObject.get("dataContent"),
                Map::class.java
            ) ?: emptyMap(),
            extractData = jsonObject.get("extraData")?.takeUnless { it.isJsonNull }?.asString,
            role = SessionRoleType.valueOf(jsonObject.get("role")?.takeUnless { it.isJsonNull }?.asString ?: "ANSWER"),
            ts = jsonObject.get("ts")?.takeUnless { it.isJsonNull }?.asLong ?: SessionSocketConfig.generateRequestTs(),
        )
    }

}
