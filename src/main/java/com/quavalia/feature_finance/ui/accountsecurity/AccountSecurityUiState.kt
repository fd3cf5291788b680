package com.quavalia.feature_finance.ui.accountsecurity

import com.quavalia.feature_finance.data.IdentityStatusDot
import com.quavalia.feature_finance.data.IdentityStatusUi

/**
 * 账户与安全界面状态
 */
data class AccountSecurityUiState(
    val phoneText: String = "—",
    val identityStatus: IdentityStatusUi = IdentityStatusUi("未开户", IdentityStatusDot.Warn),
    val showOpenAccountPrompt: Boolean = false,
    val navigateToIdentityBasic: Boolean = false,
    val navigateToOpenAccount: Boolean = false
)
