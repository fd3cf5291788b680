/*
 * Renders a read-only identity details page. IdentityBasicScreen collects the view model's uiState
 * and passes only its info to IdentityBasicContent. IdentityBasicContent draws a titled navbar
 * above one padded card of five label/value rows. The onBack callback goes straight through to the
 * navbar.
 */
package com.quavalia.feature_finance.ui.accountsecurity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.quavalia.feature_finance.data.IdentityBasicUi

@Composable
fun IdentityBasicScreen(
    viewModel: IdentityBasicViewModel,
    onBack: () -> Unit,
) {
    // collectAsState subscribes to the state stream, so each new uiState value recomposes the page
    // with the latest info.
    val s = viewModel.uiState.collectAsState().value
    IdentityBasicContent(info = s.info, onBack = onBack)
}

@Composable
fun IdentityBasicContent(info: IdentityBasicUi, onBack: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AccountSecurityPageBg),
    ) {
        AccountSecurityNavbar(title = "身份信息", onBack = onBack)
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            AccountSecurityHtmlCard {
                Column(modifier = Modifier.padding(horizontal = 20.dp)) {
                    // The rows keep a fixed order, and only the last one, address, passes false as
                    // the third argument.
                    IdentityDetailRow("姓名", info.name, true)
                    IdentityDetailRow("性别", info.gender, true)
                    IdentityDetailRow("证件号码", info.idNoMasked, true)
                    IdentityDetailRow("有效期", info.idExp, true)
                    IdentityDetailRow("地址", info.address, false)
                }
            }
        }
    }
}
