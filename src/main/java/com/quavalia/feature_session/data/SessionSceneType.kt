/*
 * Lists the chat scenes a session page can open. Each scene carries a page title, the branch value
 * sent in message bodies, an optional welcome text, a page url path, an agent type and an agent
 * tip, and an empty string marks a field the scene does not use. fromString turns a free-form
 * string back into a scene and returns null for null, blank or unknown input.
 */
package com.quavalia.feature_session.data

// 业务scene的类型
enum class SessionSceneType(
    val pageTitle: String,  // 页面标题
    // message的body中的业务分支
    val value: String,
    // 针对每个业务scene，如果只需要显示欢迎语，显示在此处
    val welcomeText: String,
    // 页面url，可能为空
    val url: String,
    // agent type
    val agentType: String,
    // tips
    val agentTip:String

) {
    /**
     * Of these fields, SESSION_CALL sets only its title and value, while PHONE_CALL sets only its
     * value.
     */
    SESSION_CALL(
        pageTitle = "SESSION_CALL",
        value = "SESSION_CALL",
        welcomeText = "",
        url = "",
        agentType = "",
        agentTip = ""
    ),

    PHONE_CALL(
        pageTitle = "",
        value = "PHONE_CALL",
        welcomeText = "",
        url = "",
        agentType = "",
        agentTip = ""
    ),

    // 健康问诊
    CHM_CHAT(
        pageTitle = "健康综合页",
        value = "health_chat",
        welcomeText = "",
        url = "health-chat",
        agentType = "",
        agentTip = ""
    ),

    /**
     * PROFILE_CHAT has neither a welcome text nor an agent.
     */
    PROFILE_CHAT(
        pageTitle = "编辑资料",
        value = "profile_chat",
        welcomeText = "",
        url = "profile-chat",
        agentType = "",
        agentTip = ""
    ),

    // 健康档案
    HEALTH_CHAT(
        pageTitle = "健康档案",
        value = "health_profile",
        welcomeText = "",
        url = "health_profile",
        agentType = "health_chat",
        agentTip = "健康咨询"
    ),

    // 备忘录对话页面
    COMMON_MEMO_CHAT(
        pageTitle = "备忘录",
        value = "common_memo_chat",
        welcomeText = "请告诉我需要提醒您的用药事项，您可以说：“提醒我明天早上7点吃阿莫西林",
        url = "common-memo-chat",
        agentType = "",
        agentTip = ""
    ),

    // 用药提醒对话页面
    MEDICAL_MEMO_CHAT(
        pageTitle = "用药提醒",
        value = "medical_memo_chat",
        welcomeText = "",
        url = "medical-memo-chat",
        agentType = "",
        agentTip = ""
    ),

    // 添加用药页面
    MEDICAL_ADD_MEMO_CHAT(
        pageTitle = "添加用药",
        value = "medical_add_memo_chat",
        welcomeText = "请告诉我需要提醒您的用药事项，您可以说：“提醒我明天早上7点吃阿莫西林",
        url = "medical-memo-chat",
        agentType = "",
        agentTip = ""
    ),

    // 修改用药页面
    MEDICAL_UPDATE_MEMO_CHAT(
        pageTitle = "修改用药",
        value = "medical_update_memo_chat",
        welcomeText = "请告诉我您要修改的用药事项，您可以说：“改成9月22号早上7点吃感冒颗粒",
        url = "medical-memo-chat",
        agentType = "",
        agentTip = ""
    ),

    /**
     * Only this entry, LISTENING_TRAINING_CHAT and HEALTH_CHAT set an agentType and agentTip; in
     * the two training entries, agentType repeats value.
     */
    MEMORY_TRAINING_CHAT(
        pageTitle = "记忆力训练室",
        value = "memory_training_chat",
        welcomeText = "",
        url = "memory-training-chat",
        agentType = "memory_training_chat",
        agentTip = "记忆训练"
    ),

    /**
     * The semicolon ends the entry list, so a new scene must be added before it.
     */
    LISTENING_TRAINING_CHAT(
        pageTitle = "听力训练室",
        value = "listening_training_chat",
        welcomeText = "",
        url = "listening-training-chat",
        agentType = "listening_training_chat",
        agentTip = "听力训练"
    );

    companion object {
        // 先按枚举名匹配，再按value匹配，均忽略大小写
        fun fromString(value: String?): SessionSceneType? {
            // Null, empty and whitespace-only input all return null before any matching.
            if (value.isNullOrBlank()) {
                return null
            }
            // Trimming makes "  PHONE_CALL " match the same as "PHONE_CALL".
            val normalized = value.trim()
            // The name pass runs over all entries before the value pass, so a name match always
            // wins. For example, "memory_training_chat" matches MEMORY_TRAINING_CHAT by name,
            // while "health_profile" matches no name and falls through to the value pass, which
            // gives HEALTH_CHAT. If neither pass matches, the result is null.
            return entries.firstOrNull { it.name.equals(normalized, ignoreCase = true) }
                ?: entries.firstOrNull { it.value.equals(normalized, ignoreCase = true) }
        }
    }
}
