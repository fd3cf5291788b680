/*
 * Holds the identity page state. It can be built with no arguments because info defaults to an
 * empty IdentityBasicUi.
 */
package com.quavalia.feature_finance.ui.accountsecurity

import com.quavalia.feature_finance.data.IdentityBasicUi

data class IdentityBasicUiState(
    val info: IdentityBasicUi = IdentityBasicUi(),
)
