/*
 * Turns a server SessionResponse into the matching SessionData variant, and adds two small checks:
 * one for streamed text status and one for video detail routes. The mapper first resolves the raw
 * scene value to a SessionSceneType. It then picks the SessionData subclass from sessionType and
 * fills the shared fields the same way in every branch: role ANSWER, an empty agentType when it is
 * null, and ts as the timestamp. Each branch needs the payload field for its sessionType to be
 * non-null; otherwise the whole result is null.
 */
package com.quavalia.feature_session.data

/**
 * Returns null for UN_KNOW, and also when the payload that matches sessionType is missing; for
 * example, a CONTENT response whose textResponse is null gives null, not a TextSession with empty
 * text.
 */
fun SessionResponse.toSessionData(): SessionData? {
    // Matches the raw scene against each constant's value in turn, so any value not listed here,
    // including one added to the enum later, silently becomes SESSION_CALL rather than an error.
    val type = when (scene) {
        SessionSceneType.SESSION_CALL.value -> SessionSceneType.SESSION_CALL
        SessionSceneType.PHONE_CALL.value -> SessionSceneType.PHONE_CALL
        SessionSceneType.CHM_CHAT.value -> SessionSceneType.CHM_CHAT
        SessionSceneType.PROFILE_CHAT.value -> SessionSceneType.PROFILE_CHAT
        SessionSceneType.HEALTH_CHAT.value -> SessionSceneType.HEALTH_CHAT
        SessionSceneType.COMMON_MEMO_CHAT.value -> SessionSceneType.COMMON_MEMO_CHAT
        SessionSceneType.MEDICAL_MEMO_CHAT.value -> SessionSceneType.MEDICAL_MEMO_CHAT
        SessionSceneType.MEDICAL_ADD_MEMO_CHAT.value -> SessionSceneType.MEDICAL_ADD_MEMO_CHAT
        SessionSceneType.MEDICAL_UPDATE_MEMO_CHAT.value -> SessionSceneType.MEDICAL_UPDATE_MEMO_CHAT
        SessionSceneType.MEMORY_TRAINING_CHAT.value -> SessionSceneType.MEMORY_TRAINING_CHAT
        SessionSceneType.LISTENING_TRAINING_CHAT.value -> SessionSceneType.LISTENING_TRAINING_CHAT
        else -> SessionSceneType.SESSION_CALL
    }
    // There is no else branch, so this expression compiles only while every SessionType value has
    // its own arm; a new constant forces a new branch here.
    return when (sessionType) {
        // The role is always ANSWER at this point; SessionHistoryResponse re-stamps role and
        // timestamp afterwards when it rebuilds history entries.
        SessionType.CONTENT -> textResponse?.let {
            SessionData.TextSession(
                id = msgId,
                cid = cid,
                role = SessionRoleType.ANSWER,
                dataType = sessionType,
                scene = type,
                agentType = agentType ?: "",
                timestamp = ts,
                textContent = it
            )
        }

        // Same shape as the text branch; only the payload field and the SessionData subclass
        // differ, and that holds for every card branch below.
        SessionType.COMMAND -> commandResponse?.let {
            SessionData.CommandSession(
                id = msgId,
                cid = cid,
                role = SessionRoleType.ANSWER,
                dataType = sessionType,
                scene = type,
                agentType = agentType ?: "",
                timestamp = ts,
                commandContent = it
            )
        }

        SessionType.STORE_CARD -> sessionStoreCardResponse?.let {
            SessionData.StoreCardSession(
                id = msgId,
                cid = cid,
                role = SessionRoleType.ANSWER,
                dataType = sessionType,
                scene = type,
                agentType = agentType ?: "",
                timestamp = ts,
                storeInfo = it
            )
        }

        SessionType.NEWS_CARD -> sessionNewsCardResponse?.let {
            SessionData.NewsCardSession(
                id = msgId,
                cid = cid,
                role = SessionRoleType.ANSWER,
                dataType = sessionType,
                scene = type,
                agentType = agentType ?: "",
                timestamp = ts,
                newsCardInfo = it
            )
        }

        SessionType.TRAVEL_CARD -> sessionTravelCardResponse?.let {
            SessionData.TravelCardSession(
                id = msgId,
                cid = cid,
                role = SessionRoleType.ANSWER,
                dataType = sessionType,
                scene = type,
                agentType = agentType ?: "",
                timestamp = ts,
                travelInfo = it
            )
        }

        SessionType.LINKING_CARD -> sessionLinkCardResponse?.let {
            SessionData.LinkCardSession(
                id = msgId,
                cid = cid,
                role = SessionRoleType.ANSWER,
                dataType = sessionType,
                scene = type,
                agentType = agentType ?: "",
                timestamp = ts,
                linkInfo = it
            )
        }

        SessionType.INSPECTION_RECORD -> sessionInspectionListResponse?.let {
            SessionData.InspectionListSession(
                id = msgId,
                cid = cid,
                role = SessionRoleType.ANSWER,
                dataType = sessionType,
                scene = type,
                agentType = agentType ?: "",
                timestamp = ts,
                inspectionList = it
            )
        }

        SessionType.HEALTH_HISTORY_CARD -> sessionHealthHisCardResponse?.let {
            SessionData.HealthHistoryCardSession(
                id = msgId,
                cid = cid,
                role = SessionRoleType.ANSWER,
                dataType = sessionType,
                scene = type,
                agentType = agentType ?: "",
                timestamp = ts,
                healthCard = it
            )
        }

        SessionType.PROFILE_CARD -> sessionProfileInfoResponse?.let {
            SessionData.ProfileInfoCardSession(
                id = msgId,
                cid = cid,
                role = SessionRoleType.ANSWER,
                dataType = sessionType,
                scene = type,
                agentType = agentType ?: "",
                timestamp = ts,
                profileInfo = it
            )
        }

        SessionType.PRODUCT_CARD -> sessionProductCardResponse?.let {
            SessionData.ProductCardSession(
                id = msgId,
                cid = cid,
                role = SessionRoleType.ANSWER,
                dataType = sessionType,
                scene = type,
                agentType = agentType ?: "",
                timestamp = ts,
                productRes = it
            )
        }

        // The switch notice is carried as a normal SessionData entry, so it gets the same id, cid,
        // scene and timestamp fields as any message.
        SessionType.AGENT_SWITCH_NOTIFY -> sessionAgentSwitchNotifyResponse?.let {
            SessionData.AgentSwitchSession(
                id = msgId,
                cid = cid,
                role = SessionRoleType.ANSWER,
                dataType = sessionType,
                scene = type,
                agentType = agentType ?: "",
                timestamp = ts,
                data = it
            )
        }

        SessionType.IMAGE -> sessionImageResponse?.let {
            SessionData.ImageSession(
                id = msgId,
                cid = cid,
                role = SessionRoleType.ANSWER,
                dataType = sessionType,
                scene = type,
                agentType = agentType ?: "",
                timestamp = ts,
                image = it
            )
        }

        // An unknown type yields null here rather than an UnKnowSession, even though that variant
        // exists.
        SessionType.UN_KNOW -> null
    }
}

/**
 * True only for ANSWER_START, ANSWER_APPEND and ANSWER_END; every other StreamTextStatus gives
 * false.
 */
fun StreamTextStatus.isTextContentStatus(): Boolean {
    return this == StreamTextStatus.ANSWER_START
            || this == StreamTextStatus.ANSWER_APPEND
            || this == StreamTextStatus.ANSWER_END
}

/**
 * Matches by substring after lowercasing, so case does not matter: "/H5/Videos/Detail?id=1"
 * becomes "/h5/videos/detail?id=1" and returns true.
 */
internal fun isVideoDetailRoute(router: String?): Boolean {
    // orEmpty turns null into an empty string, so the blank check below also covers a null router.
    val value = router.orEmpty().lowercase()
    if (value.isBlank()) return false
    return value.contains("/interest/pages/detail") ||
        value.contains("/h5/videos/detail") ||
        value.contains("/videos/detail")
}
