/*
 * Decides from the account-open status text whether the user may enter the flow, and which dialog
 * to show if not. Status "1" gives no dialog. "0" gives a non-dismissable under-review notice. "2"
 * (rejected) and "3" (account closed) ask for re-verification. Any other value gives a
 * start-verification prompt. runStatusGate turns that result into exactly one of two callbacks.
 */
@file:JvmName("AccountSecurityViewModelKt")

package com.quavalia.feature_finance.ui.accountsecurity

import com.quavalia.feature_finance.data.FinanceUserInfo
import com.quavalia.feature_finance.data.FinanceUserInfoMapper

/** 根据 openacctStatus 决定是否拦截进流程 */
fun statusGateDialogFor(info: FinanceUserInfo?): StatusGateDialogUi? =
    when (FinanceUserInfoMapper.openacctStatusText(info)) {
        "0" ->
            StatusGateDialogUi(
                title = "实名认证审核中",
                message = "您的实名认证申请正在审核中，预计1个工作日内完成。请耐心等待，审核结果会通过短信通知您，无需重复提交。",
                confirmText = "知道了",
                dismissText = null,
                dismissable = false,
            )
        "1" -> null
        "2" ->
            StatusGateDialogUi(
                title = "请重新实名认证",
                message = "您的实名认证申请审核未通过，请核对身份证及银行卡信息后重新申请实名认证。",
                confirmText = "去认证",
                dismissText = "取消",
                dismissable = true,
            )
        "3" ->
            StatusGateDialogUi(
                title = "账户已销户",
                message = "您的账户已销户，如需使用请重新进行实名认证并提交开户申请。",
                confirmText = "去认证",
                dismissText = "取消",
                dismissable = true,
            )
        else ->
            StatusGateDialogUi(
                title = "需实名认证",
                message = "即将进入实名认证流程，请准备好身份证与银行卡信息。",
                confirmText = "开始认证",
                dismissText = "取消",
                dismissable = true,
            )
    }

/** 通过校验则执行 onAllowed，否则通过 onBlocked 回调需展示的弹窗文案 */
fun runStatusGate(
    info: FinanceUserInfo?,
    onAllowed: () -> Unit,
    onBlocked: (StatusGateDialogUi) -> Unit,
) {
    // A null dialog only comes from status "1", which lets the caller proceed.
    val dialog = statusGateDialogFor(info)
    if (dialog == null) {
        onAllowed()
    } else {
        // The caller receives the dialog text and must show it; nothing proceeds on this path.
        onBlocked(dialog)
    }
}
