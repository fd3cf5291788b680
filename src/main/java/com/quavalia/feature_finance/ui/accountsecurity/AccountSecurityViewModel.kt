/*
 * Holds the account-security screen state in a StateFlow. It fills the phone text and identity
 * status from the repository's cached user info when created and each time the page becomes
 * visible, then replaces them with freshly fetched info. Taps on the identity entry set one-shot
 * flags: either navigate, or show the open-account prompt. Each flag stays true until the UI
 * clears it through the matching consume or dismiss method.
 */
package com.quavalia.feature_finance.ui.accountsecurity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_finance.data.FinanceUserInfo
import com.quavalia.feature_finance.data.FinanceUserInfoMapper
import com.quavalia.feature_finance.repository.FinanceUserRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** 「账户安全」页面 ViewModel。 */
class AccountSecurityViewModel(
    private val repository: FinanceUserRepository = FinanceUserRepository.getInstance(),
) : ViewModel() {

    /**
     * Single source of UI state; every change goes through update with copy, so fields that are
     * not named keep their values.
     */
    private val _uiState =
        MutableStateFlow(
            AccountSecurityUiState(),
        )
    val uiState: StateFlow<AccountSecurityUiState> = _uiState.asStateFlow()

    init {
        // Cached values are shown as soon as the ViewModel exists, before any page-visible call.
        applyCached()
    }

    /** 每次进入本页调用：先用缓存展示，再后台拉取最新用户信息 */
    fun onPageVisible() {
        // Only the token length is logged, not the token itself.
        val token = UserManager.userInfo?.token.orEmpty()
        JLog.i(TAG, "onPageVisible tokenLen=${token.length}")
        // The cache is reapplied first so known values show at once; refresh later overwrites
        // them.
        applyCached()
        refresh()
    }

    fun consumeNavigateToIdentityBasic() {
        _uiState.update { it.copy(navigateToIdentityBasic = false) }
    }

    fun consumeNavigateToOpenAccount() {
        _uiState.update { it.copy(navigateToOpenAccount = false) }
    }

    fun onTapIdentityInfo() {
        // The decision reads cached info only, not a fresh fetch, so it reflects the last
        // successful refresh.
        val info = repository.getCachedUserInfo()
        if (FinanceUserInfoMapper.isOpened(info)) {
            _uiState.update { it.copy(navigateToIdentityBasic = true) }
        } else {
            _uiState.update { it.copy(showOpenAccountPrompt = true) }
        }
    }

    fun onDismissOpenAccountPrompt() {
        _uiState.update { it.copy(showOpenAccountPrompt = false) }
    }

    fun onConfirmOpenAccount() {
        // Closing the prompt and requesting navigation happen in one update.
        _uiState.update { it.copy(showOpenAccountPrompt = false, navigateToOpenAccount = true) }
    }

    private fun applyCached() {
        applyUserInfo(repository.getCachedUserInfo())
    }

    /**
     * info may be null and is handed to the mapper as is.
     */
    private fun applyUserInfo(info: FinanceUserInfo?) {
        _uiState.update {
            it.copy(
                phoneText = FinanceUserInfoMapper.resolvePhoneText(info),
                identityStatus = FinanceUserInfoMapper.identityStatusUi(info),
            )
        }
    }

    private fun refresh() {
        viewModelScope.launch {
            // Emissions are handled in order: Success applies the new info, Error falls back to
            // the cache, and Loading leaves the state unchanged. Each call launches its own
            // collector.
            repository.fetchAndCacheUserInfo().collect { result ->
                when (result) {
                    is ApiResult.Success -> applyUserInfo(result.data)
                    is ApiResult.Error -> applyCached()
                    is ApiResult.Loading -> Unit
                }
            }
        }
    }

    companion object {
        private const val TAG = "AccountSecurityVM"
    }
}
