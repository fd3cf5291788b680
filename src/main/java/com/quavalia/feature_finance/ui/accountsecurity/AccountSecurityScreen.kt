/*
 * Renders the account and security page and links view-model state to navigation. The stateful
 * screen collects uiState, turns its two navigation flags into the caller's callbacks, and sends
 * user events back to the view model as method references. The stateless content only draws from
 * the state it is given. Each navigation flag runs its callback and is then handed back through
 * the matching consume call. While its flag is set, the open-account prompt is layered over the
 * page.
 */
package com.quavalia.feature_finance.ui.accountsecurity

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun AccountSecurityScreen(
    viewModel: AccountSecurityViewModel,
    onBack: () -> Unit,
    onNavigateToIdentityBasic: () -> Unit,
    onNavigateToOpenAccount: () -> Unit,
) {
    val state by viewModel.uiState.collectAsState()

    // Keyed on the flag, so the effect restarts only when its value changes. Calling consume right
    // after navigating lets the view model clear the request, so it is not acted on twice.
    LaunchedEffect(state.navigateToIdentityBasic) {
        if (state.navigateToIdentityBasic) {
            onNavigateToIdentityBasic()
            viewModel.consumeNavigateToIdentityBasic()
        }
    }

    LaunchedEffect(state.navigateToOpenAccount) {
        if (state.navigateToOpenAccount) {
            onNavigateToOpenAccount()
            viewModel.consumeNavigateToOpenAccount()
        }
    }

    // Events go back as view-model method references, so the content composable holds no state of
    // its own.
    AccountSecurityContent(
        uiState = state,
        onBack = onBack,
        onTapIdentityInfo = viewModel::onTapIdentityInfo,
        onDismissOpenAccountPrompt = viewModel::onDismissOpenAccountPrompt,
        onConfirmOpenAccount = viewModel::onConfirmOpenAccount,
    )
}

@Composable
fun AccountSecurityContent(
    uiState: AccountSecurityUiState,
    onBack: () -> Unit,
    onTapIdentityInfo: () -> Unit,
    onDismissOpenAccountPrompt: () -> Unit,
    onConfirmOpenAccount: () -> Unit,
) {
    // System back closes the prompt instead of leaving the page only while the prompt is showing.
    // Otherwise back falls through to other handlers.
    BackHandler(enabled = uiState.showOpenAccountPrompt) {
        onDismissOpenAccountPrompt()
    }
    Box(Modifier.fillMaxSize().background(AccountSecurityPageBg)) {
        Column(Modifier.fillMaxSize()) {
            AccountSecurityNavbar(title = "账户与安全", onBack = onBack)
            Column(Modifier.fillMaxWidth().padding(16.dp)) {
                AccountSecurityHtmlCard {
                    AccountSecurityPhoneRow(uiState.phoneText)
                    AccountSecurityIdentityRow(
                        status = uiState.identityStatus,
                        onClick = onTapIdentityInfo,
                    )
                }
                Spacer(Modifier.height(16.dp))
                AccountSecuritySecurityTipsCard()
            }
        }
        // Declared after the column in the same Box, so the overlay draws on top of the page. The
        // overlay and the dialog share one dismiss handler.
        if (uiState.showOpenAccountPrompt) {
            Box(Modifier.fillMaxSize()) {
                AccountSecurityOverlay(onDismiss = onDismissOpenAccountPrompt) {
                    OpenAccountPromptDialog(
                        onDismiss = onDismissOpenAccountPrompt,
                        onConfirm = onConfirmOpenAccount,
                    )
                }
            }
        }
    }
}
