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
        // A null element becomes an empty object, so every field falls back to its default.
        val jsonObject = json?.asJsonObject ?: JsonObject()

        // A missing cid gets a generated timestamp string, not the constructor default "0".
        val cid = if (jsonObject.has("cid")) {
            jsonObject.get("cid").asString
        } else {
            SessionSocketConfig.generateRequestTs().toString()
        }

        // dataContent is read as a plain Map, so JSON numbers come back as Double. That is why
        // textResponse handles Double codes.
        return SessionResponse(
            msgId = jsonObject.get("msgId")?.asString ?: "",
            cid = cid,
            dataType = jsonObject.get("dataType")?.asString ?: "",
            scene = jsonObject.get("scene")?.asString ?: "",
            agentType = jsonObject.get("agentType")?.asString,
            dataContent = context?.deserialize<Map<String, Any>>(
                jsonObject.get("dataContent"),
                Map::class.java
            ) ?: emptyMap(),
            extractData = jsonObject.get("extraData")?.asString,
            role = SessionRoleType.valueOf(jsonObject.get("role")?.asString ?: "ANSWER"),
            ts = jsonObject.get("ts")?.asLong ?: SessionSocketConfig.generateRequestTs(),
        )
    }

}
