/*
 * Converts between the sealed SessionData variants and the flat SessionEntity row, whose
 * variant-specific payload lives in the dataContent map that Converters turns into JSON. toEntity
 * chooses how to fill the map by the model's runtime subtype, while toSessionData chooses how to
 * read it by the stored dataType, so each subtype and its SessionType must use the same key
 * layout. Some cards spread their fields as top-level keys of the map, while others nest the whole
 * object under the single key "jsonData". Changing the layout on one side without the other breaks
 * reading of both new and old rows.
 */
package com.quavalia.feature_session.database

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quavalia.feature_session.data.SessionAgentSwitchNotifyResponse
import com.quavalia.feature_session.data.SessionCommandResponse
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.data.SessionHealthHisCardResponse
import com.quavalia.feature_session.data.SessionImageResponse
import com.quavalia.feature_session.data.SessionInspectionListResponse
import com.quavalia.feature_session.data.SessionLinkCardResponse
import com.quavalia.feature_session.data.SessionNewsCardResponse
import com.quavalia.feature_session.data.SessionProductCardResponse
import com.quavalia.feature_session.data.SessionProfileInfoCardResponse
import com.quavalia.feature_session.data.SessionStoreCardResponse
import com.quavalia.feature_session.data.SessionTextResponse
import com.quavalia.feature_session.data.SessionTravelCardResponse
import com.quavalia.feature_session.data.SessionType
import com.quavalia.feature_session.data.StreamTextStatus

/**
 * Session业务模型 → Entity
 */
fun SessionData.toEntity(userId: String): SessionEntity {
    // Payload map; it stays empty for any subtype that reaches the else branch, such as
    // UnKnowSession, and is then stored as an empty JSON object.
    val dataContent = mutableMapOf<String, Any>()

    // 根据不同类型填充dataContent
    when (this) {
        is SessionData.TextSession -> {
            dataContent["message"] = this.textContent.message
            // The code is stored as text, and the reader accepts String, Int or Double for this
            // key.
            dataContent["code"] = this.textContent.code.toString()
        }

        is SessionData.CommandSession -> {
            dataContent["line"] = this.commandContent.line
        }

        is SessionData.StoreCardSession -> {
            val gson = Gson()
            val json = gson.toJson(this.storeInfo)
            // Serializing to JSON and parsing back as a Map turns the object's fields into
            // top-level keys; if Gson yields null or a non-map value, the cast gives null and
            // nothing is added.
            val map = gson.fromJson(json, Map::class.java) as? Map<String, Any>
            map?.let { dataContent.putAll(it) }
        }

        is SessionData.NewsCardSession -> {
            val gson = Gson()
            val json = gson.toJson(this.newsCardInfo)
            val map = gson.fromJson(json, Map::class.java) as? Map<String, Any>
            map?.let { dataContent.putAll(it) }
        }

        is SessionData.TravelCardSession -> {
            val gson = Gson()
            val json = gson.toJson(this.travelInfo)
            val map = gson.fromJson(json, Map::class.java) as? Map<String, Any>
            map?.let { dataContent.putAll(it) }
        }

        is SessionData.LinkCardSession -> {
            val gson = Gson()
            val json = gson.toJson(this.linkInfo)
            val map = gson.fromJson(json, Map::class.java) as? Map<String, Any>
            map?.let { dataContent.putAll(it) }
        }

        is SessionData.InspectionListSession -> {
            val gson = Gson()
            // Spread at top level, so the reader parses the whole map back into
            // SessionInspectionListResponse.
            val json = gson.toJson(this.inspectionList)
            val map = gson.fromJson(json, Map::class.java) as? Map<String, Any>
            map?.let { dataContent.putAll(it) }
        }

        is SessionData.HealthHistoryCardSession -> {
            val gson = Gson()
            // Nested under "jsonData" rather than spread, matching the HEALTH_HISTORY_CARD branch
            // of toSessionData, which reads only that key.
            dataContent["jsonData"] = gson.fromJson(gson.toJson(this.healthCard), Map::class.java)
        }

        is SessionData.ProfileInfoCardSession -> {
            val gson = Gson()
            dataContent["jsonData"] = gson.fromJson(gson.toJson(this.profileInfo), Map::class.java)
        }

        is SessionData.ProductCardSession -> {
            val gson = Gson()
            dataContent["jsonData"] = gson.fromJson(gson.toJson(this.productRes), Map::class.java)
        }

        is SessionData.ImageSession -> {
            val gson = Gson()
            dataContent["jsonData"] = gson.fromJson(gson.toJson(this.image), Map::class.java)
        }

        is SessionData.AgentSwitchSession -> {
            val gson = Gson()
            // Spread at top level; the AGENT_SWITCH_NOTIFY reader parses the whole map and does
            // not look for "jsonData".
            val json = gson.toJson(this.data)
            val map = gson.fromJson(json, Map::class.java) as? Map<String, Any>
            map?.let { dataContent.putAll(it) }
        }

        else -> {}
    }

    // userId comes from the caller and not from the model, while every other column is copied
    // unchanged from the SessionData.
    return SessionEntity(
        id = this.id,
        userId = userId,
        cid = this.cid,
        role = this.role,
        dataType = this.dataType,
        scene = this.scene,
        dataContent = dataContent,
        agentType = this.agentType,
        timestamp = this.timestamp
    )
}

/**
 * Entity → Session业务模型
 */
fun SessionEntity.toSessionData(): SessionData {
    // This when is used as an expression over an enum, so it must stay exhaustive, and adding a
    // SessionType constant requires a new branch here.
    return when (dataType) {
        SessionType.CONTENT -> {
            // A missing message becomes an empty string.
            val message = dataContent["message"] ?: ""
            // Normalizes the stored code to Int?: toEntity writes it as text, so "2" gives 2 and
            // "abc" gives null. A Double from Gson's untyped parsing is truncated, for example 2.0
            // gives 2. A missing key falls back to INITIAL's value.
            val code = dataContent["code"].let {
                when (it) {
                    is Int -> it
                    is Double -> it.toInt()
                    is String -> it.toIntOrNull()
                    else -> StreamTextStatus.INITIAL.value
                }
            }
            // A code matching none of the four listed values, including null, maps to INITIAL.
            val status = when (code) {
                StreamTextStatus.ANSWER_START.value -> StreamTextStatus.ANSWER_START
                StreamTextStatus.ANSWER_APPEND.value -> StreamTextStatus.ANSWER_APPEND
                StreamTextStatus.ANSWER_END.value -> StreamTextStatus.ANSWER_END
                StreamTextStatus.CONNECTED.value -> StreamTextStatus.CONNECTED
                else -> StreamTextStatus.INITIAL
            }
            // code!! throws NullPointerException when the stored text was not an integer, because
            // toIntOrNull returned null.
            val textContent = SessionTextResponse(
                code = code!!,
                message = message.toString(),
                status = status
            )
            SessionData.TextSession(
                id = this.id,
                cid =  this.cid,
                role = this.role,
                dataType =  this.dataType,
                scene =  this.scene,
                agentType =  this.agentType,
                timestamp =  this.timestamp,
                textContent = textContent
            )
        }
        SessionType.COMMAND -> {
            // A missing line becomes an empty string.
            val commandContent = SessionCommandResponse(
                line = (dataContent["line"] ?: "").toString()
            )
            SessionData.CommandSession(
                id = this.id,
                cid =  this.cid,
                role = this.role,
                dataType =  this.dataType,
                scene =  this.scene,
                agentType =  this.agentType,
                timestamp =  this.timestamp,
                commandContent = commandContent
            )
        }

        SessionType.STORE_CARD -> {
            val gson = Gson()
            val json = gson.toJson(dataContent)
            // Re-serializing the whole map and parsing it as the response type reverses the
            // top-level spread done in toEntity.
            val response = gson.fromJson(json, SessionStoreCardResponse::class.java)
            SessionData.StoreCardSession(
                id = this.id,
                cid =  this.cid,
                role = this.role,
                dataType =  this.dataType,
                scene =  this.scene,
                agentType =  this.agentType,
                timestamp =  this.timestamp,
                storeInfo = response!!
            )
        }

        SessionType.NEWS_CARD -> {
            val gson = Gson()
            val json = gson.toJson(dataContent)
            val response = gson.fromJson(json, SessionNewsCardResponse::class.java)
            SessionData.NewsCardSession(
                id = this.id,
                cid =  this.cid,
                role = this.role,
                dataType =  this.dataType,
                scene =  this.scene,
                agentType =  this.agentType,
                timestamp =  this.timestamp,
                newsCardInfo = response!!
            )
        }

        SessionType.TRAVEL_CARD -> {
            val gson = Gson()
            val json = gson.toJson(dataContent)
            val response = gson.fromJson(json, SessionTravelCardResponse::class.java)
            SessionData.TravelCardSession(
                id = this.id,
                cid =  this.cid,
                role = this.role,
                dataType =  this.dataType,
                scene =  this.scene,
                agentType =  this.agentType,
                timestamp =  this.timestamp,
                travelInfo = response!!
            )
        }

        SessionType.LINKING_CARD -> {
            val gson = Gson()
            val json = gson.toJson(dataContent)
            val response = gson.fromJson(json, SessionLinkCardResponse::class.java)
            SessionData.LinkCardSession(
                id = this.id,
                cid =  this.cid,
                role = this.role,
                dataType =  this.dataType,
                scene =  this.scene,
                agentType =  this.agentType,
                timestamp =  this.timestamp,
                linkInfo = response!!
            )
        }

        SessionType.INSPECTION_RECORD -> {
            val gson = Gson()
            val json = gson.toJson(dataContent)
            val response = gson.fromJson(json, SessionInspectionListResponse::class.java)
            SessionData.InspectionListSession(
                id = this.id,
                cid =  this.cid,
                role = this.role,
                dataType =  this.dataType,
                scene =  this.scene,
                agentType =  this.agentType,
                timestamp =  this.timestamp,
                inspectionList = response!!
            )
        }
        SessionType.HEALTH_HISTORY_CARD ->{
            val gson = Gson()
            val json = gson.toJson(dataContent)
            // Going through a JsonObject is what allows the nested "jsonData" value to be pulled
            // out of the map.
            val jsonObj = gson.fromJson(json,JsonObject::class.java)
            // If "jsonData" is absent, get returns null, Gson's fromJson for a null element
            // returns null, and the assertion below throws.
            val dataJson = jsonObj.get("jsonData")
            val response = gson.fromJson(dataJson,SessionHealthHisCardResponse::class.java)
            SessionData.HealthHistoryCardSession(
                id = this.id,
                cid =  this.cid,
                role = this.role,
                dataType =  this.dataType,
                scene =  this.scene,
                agentType =  this.agentType,
                timestamp =  this.timestamp,
                healthCard = response!!
            )
        }

        SessionType.PROFILE_CARD ->{
            val gson = Gson()
            val json = gson.toJson(dataContent)
            val jsonObj = gson.fromJson(json,JsonObject::class.java)
            val dataJson = jsonObj.get("jsonData")

            // Same jsonData unwrapping as the health history card, so a profile row written with
            // spread keys would not read back.
            val response = gson.fromJson(dataJson,SessionProfileInfoCardResponse::class.java)
            SessionData.ProfileInfoCardSession(
                id = this.id,
                cid =  this.cid,
                role = this.role,
                dataType =  this.dataType,
                scene =  this.scene,
                agentType =  this.agentType,
                timestamp =  this.timestamp,
                profileInfo = response!!
            )
        }

        SessionType.PRODUCT_CARD ->{
            val gson = Gson()
            val json = gson.toJson(dataContent)
            val jsonObj = gson.fromJson(json,JsonObject::class.java)
            val dataJson = jsonObj.get("jsonData")
            // Product cards use the same jsonData unwrapping; toEntity stores productRes under
            // that key.
            val response = gson.fromJson(dataJson,SessionProductCardResponse::class.java)
            SessionData.ProductCardSession(
                id = this.id,
                cid =  this.cid,
                role = this.role,
                dataType =  this.dataType,
                scene =  this.scene,
                agentType =  this.agentType,
                timestamp =  this.timestamp,
                productRes = response!!
            )
        }

        SessionType.AGENT_SWITCH_NOTIFY ->{
            val gson = Gson()
            val json = gson.toJson(dataContent)
            val jsonObj = gson.fromJson(json, JsonObject::class.java)
            // Parses the whole object with no unwrapping, which is the inverse of the top-level
            // spread used for AgentSwitchSession.
            val response = gson.fromJson(jsonObj,SessionAgentSwitchNotifyResponse::class.java)
            SessionData.AgentSwitchSession(
                id = this.id,
                cid =  this.cid,
                role = this.role,
                dataType =  this.dataType,
                scene =  this.scene,
                agentType =  this.agentType,
                timestamp =  this.timestamp,
                data = response!!
            )
        }

        SessionType.IMAGE ->{
            val gson = Gson()
            val json = gson.toJson(dataContent)
            val jsonObj = gson.fromJson(json,JsonObject::class.java)
            val dataJson = jsonObj.get("jsonData")
            // Images use the same jsonData unwrapping; toEntity stores image under that key.
            val response = gson.fromJson(dataJson,SessionImageResponse::class.java)
            SessionData.ImageSession(
                id = this.id,
                cid =  this.cid,
                role = this.role,
                dataType =  this.dataType,
                scene =  this.scene,
                agentType =  this.agentType,
                timestamp =  this.timestamp,
                image = response!!
            )
        }

        // No payload is read, which matches the empty map that toEntity leaves for subtypes it
        // does not handle.
        SessionType.UN_KNOW ->{
            SessionData.UnKnowSession(
                id = this.id,
                cid =  this.cid,
                role = this.role,
                dataType =  this.dataType,
                scene =  this.scene,
                agentType =  this.agentType,
                timestamp =  this.timestamp,
            )
        }
    }
}
