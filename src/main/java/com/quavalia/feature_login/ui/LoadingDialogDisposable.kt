/*
 * Returns an onDispose result, so a DisposableEffect can end by hiding the shared LoadingDialog.
 */
package com.quavalia.feature_login.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.quavalia.commom.ui.dialog.LoadingDialog

/**
 * 离开组合时隐藏 LoadingDialog。
 */
fun DisposableEffectScope.loadingDialogDisposable(): DisposableEffectResult {
    return onDispose {
        LoadingDialog.hide()
    }
}
