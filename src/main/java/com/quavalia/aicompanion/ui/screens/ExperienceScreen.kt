/*
 * Gates entry on privacy consent by rendering dialogs from the state that PrivacyViewModel
 * exposes. ExperienceScreen wraps Experience in a full-size transparent Surface. Experience asks
 * the view model once whether consent is stored and calls onAutoJump if so. Otherwise the
 * showPrivacyDialog value selects the privacy dialog, the retention dialog or no dialog. Agreeing
 * in either dialog saves consent and then calls onNavigateToExperience.
 */
package com.quavalia.aicompanion.ui.screens

import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import com.quavalia.aicompanion.ui.components.PrivacyDialog
import com.quavalia.aicompanion.ui.components.PrivacyRetentionDialog
import com.quavalia.aicompanion.ui.viewmodels.PrivacyViewModel

@Composable
fun ExperienceScreen(
    viewModel: PrivacyViewModel,
    onAutoJump: () -> Unit,
    onNavigateToExperience: () -> Unit,
    onPrivacyClick: (String) -> Unit
) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Color.Transparent,
    ) {
        Experience(viewModel, onAutoJump, onNavigateToExperience, onPrivacyClick)

    }
}

@Composable
fun Experience(
    viewModel: PrivacyViewModel,
    onAutoJump: () -> Unit,
    onNavigateToExperience: () -> Unit,
    onPrivacyClick: (String) -> Unit
) {
    val context = LocalContext.current
    // Collecting as state recomposes this function on each new value, so the when below swaps
    // dialogs as the view model changes the state.
    val privacyDialogState by viewModel.showPrivacyDialog.collectAsState()
    // 委托 ViewModel 进行隐私状态检查
    LaunchedEffect(Unit) {
        // Keyed on Unit, this effect runs once when Experience enters composition, not on each
        // recomposition, so onAutoJump fires at most once per entry.
        if (viewModel.checkPrivacyAgreement() == PrivacyViewModel.STATE_AGREED) {
            onAutoJump()  // 已同意时自动跳转
        }
    }

    // 主页内容
    Box(
        modifier = Modifier.fillMaxSize()
    )

    // 隐私政策弹窗
    when(privacyDialogState) {
        // Any state other than the two matched here shows no dialog.
        PrivacyViewModel.STATE_SHOW_PRIVACY -> {
            PrivacyDialog(
                onDismiss = { viewModel.dismissPrivacyDialog() },
                onAgree = {
                    viewModel.savePrivacyAgreement()
                    onNavigateToExperience()
                },
                onPrivacyClick = { url -> onPrivacyClick(url) }
            )
        }
        PrivacyViewModel.STATE_RETENTION -> {
            // Declining here finishes the hosting Activity when the context is one. For any other
            // context, the tap does nothing.
            PrivacyRetentionDialog(
                onAgree = {
                    viewModel.savePrivacyAgreement()
                    onNavigateToExperience()
                },
                onDismiss = { (context as? Activity)?.finish() },
                onPrivacyClick = { url -> onPrivacyClick(url) }
            )
        }
    }
}

@Preview
@Composable
fun ExperienceScreenPreview() {
    // The preview builds the view model directly and passes no-op callbacks.
    val model: PrivacyViewModel = PrivacyViewModel()

    ExperienceScreen(
        model, {}, {}, {}
    )
}
