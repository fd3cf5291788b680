/*
 * Maps each ApiResult of a profile dictionary flow onto three Compose states: a loading flag, an
 * error message and the dictionary itself. Each emission overwrites the flags, so they follow the
 * latest result.
 */
package com.quavalia.feature_login.ui

import androidx.compose.runtime.MutableState
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_login.data.model.ProfileDictionary
import kotlinx.coroutines.flow.FlowCollector

private class InterestSelectDictionaryCollector(
    private val loadingState: MutableState<Boolean>,
    private val errorMsgState: MutableState<String?>,
    private val dictionaryState: MutableState<ProfileDictionary?>,
) : FlowCollector<ApiResult<ProfileDictionary>> {
    override suspend fun emit(value: ApiResult<ProfileDictionary>) {
        when (value) {
            is ApiResult.Loading -> {
                loadingState.value = true
                errorMsgState.value = null
            }
            is ApiResult.Success -> {
                dictionaryState.value = value.data
                loadingState.value = false
                errorMsgState.value = null
            }
            is ApiResult.Error -> {
                loadingState.value = false
                errorMsgState.value = value.exception.message ?: "加载失败"
            }
        }
    }
}
