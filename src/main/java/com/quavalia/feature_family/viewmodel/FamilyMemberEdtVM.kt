/*
 * Sends edit and delete requests for a family member and reports each outcome through a callback
 * rather than a state flow. Both calls convert the integer ids to strings for the API, set the
 * shared loading flag before collecting, and clear it on every result.
 */
package com.quavalia.feature_family.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_family.api.FamilyApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class FamilyMemberEdtVM : ViewModel() {
    private val api = FamilyApi()
    
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading
    
    fun updateMember(familyId: Int, memberId: Int, nickname: String, onResult: (Boolean) -> Unit) {
        viewModelScope.launch {
            _loading.value = true
            api.updateFamilyMember(familyId.toString(), memberId.toString(), nickname).collect {
                _loading.value = false
                // onResult runs only for Success or Error. Any other result clears loading without
                // calling the callback.
                if (it is ApiResult.Success) {
                    onResult(true)
                } else if (it is ApiResult.Error) {
                    onResult(false)
                }
            }
        }
    }
    
    fun deleteMember(familyId: Int, memberId: Int, onResult: (Boolean) -> Unit) {
        viewModelScope.launch {
            _loading.value = true
            // Both calls use the same _loading flag, so a finished delete clears it even while an
            // update is still running.
            api.deleteFamilyMember(familyId.toString(), memberId.toString()).collect {
                _loading.value = false
                if (it is ApiResult.Success) {
                    onResult(true)
                } else if (it is ApiResult.Error) {
                    onResult(false)
                }
            }
        }
    }
}
