/*
 * Drives the identity page state by calling onPageVisible when the page appears, which shows
 * cached user info at once and then collects a network fetch. Success data, or the cache reread on
 * error, replaces the state, while Loading changes nothing. All updates pass through one mapper
 * into a single StateFlow.
 */
package com.quavalia.feature_finance.ui.accountsecurity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_finance.data.FinanceUserInfo
import com.quavalia.feature_finance.data.FinanceUserInfoMapper
import com.quavalia.feature_finance.repository.FinanceUserRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 身份信息页：
 * page visible 时：先秒显缓存，再静默拉接口刷新。
 */
class IdentityBasicViewModel(
    private val repository: FinanceUserRepository = FinanceUserRepository.getInstance()
) : ViewModel() {

    private val _uiState = MutableStateFlow(IdentityBasicUiState())
    val uiState: StateFlow<IdentityBasicUiState> = _uiState.asStateFlow()

    fun onPageVisible() {
        // Runs before the launch, so cached data renders without waiting on the network; a null
        // cache still reaches the mapper.
        applyUserInfo(repository.getCachedUserInfo())

        viewModelScope.launch {
            repository.fetchAndCacheUserInfo().collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        applyUserInfo(result.data)
                    }

                    is ApiResult.Error -> {
                        // Rereads the cache here rather than reusing the value read before the
                        // launch.
                        applyUserInfo(repository.getCachedUserInfo())
                    }

                    is ApiResult.Loading -> Unit
                }
            }
        }
    }

    private fun applyUserInfo(userInfo: FinanceUserInfo?) {
        // update applies the copy atomically, since this runs both on the caller and inside the
        // coroutine.
        _uiState.update {
            it.copy(
                FinanceUserInfoMapper.buildIdentityBasic(userInfo)
            )
        }
    }
}
