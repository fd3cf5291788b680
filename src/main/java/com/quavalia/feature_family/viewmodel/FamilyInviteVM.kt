/*
 * Publishes the state of one invite request: createInvite starts the API call in viewModelScope,
 * sets loading until a result arrives, and stores the invite code only when that result is a
 * success.
 */
package com.quavalia.feature_family.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_family.api.FamilyApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class FamilyInviteVM : ViewModel() {
    private val api = FamilyApi()
    
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading
    
    private val _inviteCode = MutableStateFlow<String?>(null)
    val inviteCode: StateFlow<String?> = _inviteCode

    fun createInvite(familyId: Int) {
        viewModelScope.launch {
            _loading.value = true
            api.createFamilyInvite(familyId.toString()).collect {
                // Any result clears loading, so a failed call leaves inviteCode at its previous
                // value, which is null until a success.
                _loading.value = false
                if (it is ApiResult.Success) {
                    _inviteCode.value = it.data.inviteCode
                }
            }
        }
    }
}
