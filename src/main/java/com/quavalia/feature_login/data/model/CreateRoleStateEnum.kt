/*
 * Lists the role-creation stages, from the initial step through voice creation to success.
 */
package com.quavalia.feature_login.data.model

enum class CreateRoleStateEnum {
    CREATE_ROLE, // 初始
    CREATE_ROLE_VOICE, // 创建声音阶段
    CREATE_ROLE_VOICE_LOCAL, // 创建使用本地声音阶段
    CREATE_ROLE_VOICE_SUCCESS
}
