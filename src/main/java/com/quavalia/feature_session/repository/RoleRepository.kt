/*
 * Keeps a single shared record of the user's current role, published as LiveData, and reacts to
 * each role change by syncing that role's voice pack and sending a ROLE_SET command through the
 * session web repository. On first creation it seeds from UserManager's current role, then
 * registers a listener that repeats the same three steps for later changes. The scene field
 * selects which scene the command is built for and is read at each send.
 */
package com.quavalia.feature_session.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.quavalia.business_voice.TTSProvider
import com.quavalia.commom.model.Role
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_session.data.SessionReqGenerator
import com.quavalia.feature_session.data.SessionSceneType
import com.quavalia.feature_session.data.SessionSendCommandType

class RoleRepository private constructor() {
    companion object {
        // 单例模式
        @Volatile
        private var instance: RoleRepository? = null
        private const val TAG = "REX-RoleRepository"
        /**
         * Double-checked locking on the companion; the log call runs on every call, even before an
         * instance exists.
         */
        fun getInstance(): RoleRepository {
            JLog.e("RoleRepository", "getInstance$instance")
            return instance ?: synchronized(this) {
                instance ?: RoleRepository().also { instance = it }
            }
        }

    }

    /**
     * source marks a role as coming from initial load or from later progress.
     */
    data class RoleChangeEvent(
        val role: Role,
        var source: String,
    ) {
        companion object {
            const val SOURCE_PROGRESS = "progress"
            const val SOURCE_INIT = "init"
        }
    }

    private val _currentRole = MutableLiveData<RoleChangeEvent>()

    // 暴露不可变的LiveData
    val currentRole: LiveData<RoleChangeEvent> = _currentRole

    /**
     * The first notification fires inside the constructor, so it always uses SESSION_CALL; later
     * values only affect later sends.
     */
    var scene: SessionSceneType = SessionSceneType.SESSION_CALL

    /**
     * Seeding runs before the listener is registered. The seed uses setValue, so the first
     * getInstance call must be on the main thread when a role already exists.
     */
    init {
        initializeCurrentRole()
        observeRoleChanges()
    }

    private fun initializeCurrentRole() {
        // 从 UserManager 获取当前角色并初始化
        UserManager.role()?.let { currentRole ->
            _currentRole.value = RoleChangeEvent(currentRole, RoleChangeEvent.SOURCE_INIT)
            asyncVoicePack(currentRole)
            notifyRoleChange(currentRole, RoleChangeEvent.SOURCE_INIT)
        }
    }

    private fun observeRoleChanges() {
        // Only name, nickname, voice pack, image and video URL are compared; a role differing only
        // in other fields such as id is dropped.
        UserManager.addRoleChangeListener { role ->
            role?.let { newRole ->
                if (_currentRole.value?.role?.name == newRole.name &&
                    _currentRole.value?.role?.userNickName == newRole.userNickName &&
                    _currentRole.value?.role?.voicePack == newRole.voicePack &&
                    _currentRole.value?.role?.staticImageUrl == newRole.staticImageUrl &&
                    _currentRole.value?.role?.videoUrl == newRole.videoUrl
                ) {
                    return@addRoleChangeListener
                }
                // postValue is thread-independent, but rapid posts may collapse so observers see
                // only the last one.
                _currentRole.postValue(RoleChangeEvent(newRole, if (newRole.isInit) RoleChangeEvent.SOURCE_INIT else RoleChangeEvent.SOURCE_PROGRESS))
                asyncVoicePack(newRole)
                notifyRoleChange(newRole, if (newRole.isInit) RoleChangeEvent.SOURCE_INIT else RoleChangeEvent.SOURCE_PROGRESS)

            }
        }
    }

    private fun asyncVoicePack(role: Role) {
        // A null voice pack is passed as an empty string.
        TTSProvider.syncAllVoicePack(role.voicePack ?: "")
    }

    private fun notifyRoleChange(role: Role, source: String = RoleChangeEvent.SOURCE_PROGRESS) {
        // The payload is a JSON object with roleId, roleName, nickName and source keys.
        val iGson = Gson()
        iGson.let { gson ->
            val data = mapOf(
                "roleId" to role.id,
                "roleName" to role.name,
                "nickName" to role.userNickName,
                "source" to source
            )
            SessionWebRepository.getInstance().sendMessage(
                SessionReqGenerator.generateCommand(
                    scene,
                    SessionSendCommandType.ROLE_SET.value,
                    gson.toJson(data)
                )
            )
        }
    }

    /**
     * Reads UserManager directly, so it can be ahead of currentRole until a posted value is
     * delivered.
     */
    fun getCurrentRole(): Role? {
        return UserManager.role()
    }
}
