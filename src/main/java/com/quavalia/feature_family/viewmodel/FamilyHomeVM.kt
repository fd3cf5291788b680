/*
 * Loads the signed-in user's id and the family list when created, and keeps one selected family
 * for the screen. After a reload, the selection is kept by matching id, or falls back to the first
 * family. A member's care flag is changed locally in both the selection and the list, which hold
 * separate copies, and then the change is sent to the server. loading reflects only the list
 * fetch.
 */
package com.quavalia.feature_family.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.commom.model.UserManager
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_family.api.FamilyApi
import com.quavalia.feature_family.model.FamilyItemRes
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class FamilyHomeVM : ViewModel() {
    private val api = FamilyApi()

    // 当前登录用户 ID
    var curUserId: String? = null

    // 加载状态
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    // 家庭列表
    private val _familyList = MutableStateFlow<List<FamilyItemRes>>(emptyList())
    val familyList: StateFlow<List<FamilyItemRes>> = _familyList

    // 当前选中的家庭
    private val _selectedFamily = MutableStateFlow<FamilyItemRes?>(null)
    val selectedFamily: StateFlow<FamilyItemRes?> = _selectedFamily

    init {
        fetchUserInfo()
        fetchFamilyList()
    }

    private fun fetchUserInfo() {
        val userInfo = UserManager.user()
        // Stays null when UserManager has no user or the user has no id.
        curUserId = userInfo?.id?.toString()

    }

    fun fetchFamilyList() {
        viewModelScope.launch {
            _loading.value = true
            api.fetchFamily().collect { result ->
                _loading.value = false
                when (result) {
                    is ApiResult.Loading -> {}
                    is ApiResult.Success -> {
                        val list = result.data
                        _familyList.value = list
                        // An empty list leaves the old selection as it is. For example, if id 7 is
                        // selected and the new ids are [3, 7], the fresh object for 7 is selected.
                        // With [3, 5], 3 is selected.
                        if (list.isNotEmpty()) {
                            val currentId = _selectedFamily.value?.id
                            _selectedFamily.value =
                                list.find { it.id == currentId } ?: list.first()
                        }
                    }

                    is ApiResult.Error -> {

                    }
                }
            }
        }
    }

    fun selectFamily(family: FamilyItemRes) {
        _selectedFamily.value = family
    }

    fun updateMemberCareStatus(memberId: Int, disabled: Boolean) {
        // With no selection, nothing changes and no request is sent.
        val family = _selectedFamily.value ?: return

        val updatedMembers = family.members.map {
            if (it.id == memberId) it.copy(redHeartDisabled = disabled) else it
        }

        val updatedFamily = family.copy(members = updatedMembers)
        _selectedFamily.value = updatedFamily

        // 同步更新家庭列表
        val updatedList = _familyList.value.map {
            if (it.id == updatedFamily.id) updatedFamily else it
        }
        _familyList.value = updatedList


        // The request runs after the local update. Its results are collected and ignored, so the
        // local change stays whatever the server returns.
        viewModelScope.launch {
            api.sendMemberCare(
                familyId = _selectedFamily.value?.id.toString(),
                memberId = memberId.toString()
            ).collect { }
        }
    }
}
