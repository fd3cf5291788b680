package com.quavalia.feature_session.data

/**
 * Every result is marked ANSWER. Returns null when sessionType is UN_KNOW or when the payload
 * field for that type is null, even if other payload fields are set.
 */
fun SessionResponse.toSessionData(): SessionData? {
    // Any unrecognised scene value falls back to SESSION_CALL instead of failing the mapping.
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
    // This when is used as a value and has no else branch, so a new SessionType value will not
    // compile until it gets a branch here.
    return when (sessionType) {
        // A CONTENT message without textResponse maps to null; each branch below does the same for
        // its own payload.
        SessionType.CONTENT -> textResponse?.let {
            SessionData.TextSession(
                msgId = msgId,
                cid = cid,
                role = SessionRoleType.ANSWER,
                sessionType = sessionType,
                scene = type,
                agentType = agentType ?: "",
                ts = ts,
                textContent = it
            )
        }

        SessionType.COMMAND -> commandResponse?.let {
            SessionData.CommandSession(
                msgId = msgId,
                cid = cid,
                role = SessionRoleType.ANSWER,
                sessionType = sessionType,
                scene = type,
                agentType = agentType ?: "",
                ts = ts,
                commandResponse = it
            )
        }

        SessionType.STORE_CARD -> sessionStoreCardResponse?.let {
            SessionData.StoreCardSession(
                msgId = msgId,
                cid = cid,
                role = SessionRoleType.ANSWER,
                sessionType = sessionType,
                scene = type,
                agentType = agentType ?: "",
                ts = ts,
                sessionStoreCardResponse = it
            )
        }

        SessionType.NEWS_CARD -> sessionNewsCardResponse?.let {
            SessionData.NewsCardSession(
                msgId = msgId,
                cid = cid,
                role = SessionRoleType.ANSWER,
                sessionType = sessionType,
                scene = type,
                agentType = agentType ?: "",
                ts = ts,
                sessionNewsCardResponse = it
            )
        }

        SessionType.TRAVEL_CARD -> sessionTravelCardResponse?.let {
            SessionData.TravelCardSession(
                msgId = msgId,
                cid = cid,
                role = SessionRoleType.ANSWER,
                sessionType = sessionType,
                scene = type,
                agentType = agentType ?: "",
                ts = ts,
                sessionTravelCardResponse = it
            )
        }

        SessionType.LINKING_CARD -> sessionLinkCardResponse?.let {
            SessionData.LinkCardSession(
                msgId = msgId,
                cid = cid,
                role = SessionRoleType.ANSWER,
                sessionType = sessionType,
                scene = type,
                agentType = agentType ?: "",
                ts = ts,
                sessionLinkCardResponse = it
            )
        }

        SessionType.INSPECTION_RECORD -> sessionInspectionListResponse?.let {
            SessionData.InspectionListSession(
                msgId = msgId,
                cid = cid,
                role = SessionRoleType.ANSWER,
                sessionType = sessionType,
                scene = type,
                agentType = agentType ?: "",
                ts = ts,
                sessionInspectionListResponse = it
            )
        }

        SessionType.HEALTH_HISTORY_CARD -> sessionHealthHisCardResponse?.let {
            SessionData.HealthHistoryCardSession(
                msgId = msgId,
                cid = cid,
                role = SessionRoleType.ANSWER,
                sessionType = sessionType,
                scene = type,
                agentType = agentType ?: "",
                ts = ts,
                sessionHealthHisCardResponse = it
            )
        }

        SessionType.PROFILE_CARD -> sessionProfileInfoResponse?.let {
            SessionData.ProfileInfoCardSession(
                msgId = msgId,
                cid = cid,
                role = SessionRoleType.ANSWER,
                sessionType = sessionType,
                scene = type,
                agentType = agentType ?: "",
                ts = ts,
                sessionProfileInfoResponse = it
            )
        }

        SessionType.PRODUCT_CARD -> sessionProductCardResponse?.let {
            SessionData.ProductCardSession(
                msgId = msgId,
                cid = cid,
                role = SessionRoleType.ANSWER,
                sessionType = sessionType,
                scene = type,
                agentType = agentType ?: "",
                ts = ts,
                sessionProductCardResponse = it
            )
        }

        SessionType.AGENT_SWITCH_NOTIFY -> sessionAgentSwitchNotifyResponse?.let {
            SessionData.AgentSwitchSession(
                msgId = msgId,
                cid = cid,
                role = SessionRoleType.ANSWER,
                sessionType = sessionType,
                scene = type,
                agentType = agentType ?: "",
                ts = ts,
                sessionAgentSwitchNotifyResponse = it
            )
        }

        SessionType.IMAGE -> sessionImageResponse?.let {
            SessionData.ImageSession(
                msgId = msgId,
                cid = cid,
                role = SessionRoleType.ANSWER,
                sessionType = sessionType,
                scene = type,
                agentType = agentType ?: "",
                ts = ts,
                sessionImageResponse = it
            )
        }

        // No UnKnowSession is built here; callers only get null for an unknown type.
        SessionType.UN_KNOW -> null
    }
}

/**
 * True only for the three ANSWER_* states; every other status counts as non-text.
 */
fun StreamTextStatus.isTextContentStatus(): Boolean {
    return this == StreamTextStatus.ANSWER_START
            || this == StreamTextStatus.ANSWER_APPEND
            || this == StreamTextStatus.ANSWER_END
}

internal fun isVideoDetailRoute(router: String?): Boolean {
    val value = router.orEmpty().lowercase()
    // Null and whitespace-only routes are never treated as video detail.
    if (value.isBlank()) return false
    return value.contains("/interest/pages/detail") ||
        value.contains("/h5/videos/detail") ||
        value.contains("/videos/detail")
}
