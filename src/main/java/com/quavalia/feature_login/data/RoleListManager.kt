/*
 * Keeps a process-wide list of Role objects that MMKVDelegate stores under a fixed store id and
 * key, using a Gson TypeToken for the list type. Each change copies the current list, edits the
 * copy and assigns it back, so every update passes through the delegate's setter.
 */
package com.quavalia.feature_login.data

import com.google.gson.reflect.TypeToken
import com.quavalia.commom.model.Role
import com.quavalia.commom.storage.MMKVDelegate

object RoleListManager {
    private const val KEY_ROLE_LIST = "role_list_config"
    private const val MMKV_ID = "role_list"

    private var _roleList: List<Role> by MMKVDelegate(
        mmkvId = MMKV_ID,
        key = KEY_ROLE_LIST,
        defaultValue = mutableListOf(),
        type = object : TypeToken<List<Role>>() {}.type
    )


    /**
     * When the stored list is empty this returns a new empty list; otherwise it returns the stored
     * list itself.
     */
    val roleList: List<Role>
        get() = if (_roleList.isEmpty()) {
            mutableListOf()
        } else {
            _roleList
        }


    fun updateRoleList(newList: List<Role>) {
        _roleList = newList
    }

    fun addRole(role: Role) {
        val newList = _roleList.toMutableList()
        newList.add(role)
        _roleList = newList
    }

    fun removeRole(roleId: String) {
        val newList = _roleList.toMutableList()
        // Drops every role with this id, duplicates included.
        newList.removeAll { it.id == roleId }
        _roleList = newList
    }

    fun updateRole(role: Role) {
        val newList = _roleList.toMutableList()
        // Only the first role with a matching id is replaced. If no id matches, nothing is
        // written.
        val index = newList.indexOfFirst { it.id == role.id }
        if (index != -1) {
            newList[index] = role
            _roleList = newList
        }
    }

    fun clearRoleList() {
        _roleList = mutableListOf()
    }

    fun getRoleById(roleId: String): Role? {
        return _roleList.find { it.id == roleId }
    }
}
