/*
 * Holds the one family being edited and sends rename or delete requests for it through FamilyApi,
 * reporting each outcome to the caller's callback. initFamily must run first. Until then
 * updateFamily and deleteFamily return at once and their callbacks are never called. Each request
 * sets loading to true, and each emitted result sets it back to false.
 */
package com.quavalia.feature_family.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_family.api.FamilyApi
import com.quavalia.feature_family.model.FamilyItemRes
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class FamilyEdtVM : ViewModel() {
    private val api = FamilyApi()

    // 当前正在编辑的家庭
    private val _currentFamily = MutableStateFlow<FamilyItemRes?>(null)
    val currentFamily: StateFlow<FamilyItemRes?> = _currentFamily

    // 加载状态
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    // 初始化家庭
    fun initFamily(family: FamilyItemRes) {
        _currentFamily.value = family
    }

    // 修改家庭
    fun updateFamily(name: String, onResult: (Boolean) -> Unit) {
        // With no family set, this returns silently, so onResult is never invoked and loading
        // stays unchanged.
        val family = _currentFamily.value ?: return
        viewModelScope.launch {
            _loading.value = true

            api.updateFamily(family.id.toString(), name)
                .collect { result ->
                    _loading.value = false
                    // Any result other than Success, whatever its kind, reports false. onResult
                    // runs once for each value the flow emits.
                    when (result) {
                        is ApiResult.Success -> {
                            onResult(true)
                        }

                        else -> {
                            onResult(false)
                        }
                    }
                }
        }
    }

    // 删除家庭
    fun deleteFamily(onResult: (Boolean) -> Unit) {
        val family = _currentFamily.value ?: return
        viewModelScope.launch {
            _loading.value = true

            // Sends the family id as a string. The callback contract matches updateFamily: true
            // only for Success.
            api.deleteFamily(family.id.toString()).collect { result ->
                _loading.value = false
                when (result) {
                    is ApiResult.Success -> {
                        onResult(true)
                    }

                    else -> {
                        onResult(false)
                    }
                }
            }
        }
    }


}
