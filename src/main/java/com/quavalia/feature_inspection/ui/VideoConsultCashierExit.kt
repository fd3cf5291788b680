/*
 * Registers a CashierGateway exit action under ACTION_NAME at most once per process. When the
 * action runs, it opens VideoConsultMemberListAct with the cashier order id and status as extras
 * and reports the action as handled. The registered flag is volatile and is checked again inside
 * synchronized, so concurrent first callers cannot register twice.
 */
package com.quavalia.feature_inspection.ui

import android.content.Intent
import com.quavalia.commom.cashier.CashierGateway

/**
 * inspection 模块对 cashier SDK 的 exit-action 注册点。
 */
object VideoConsultCashierExit {

    const val ACTION_NAME = "inspection.video_consult.exit.after_pay"

    @Volatile
    private var registered = false

    /** 确保 exit-action 已注册到 CashierGateway（幂等，可反复调）。 */
    fun ensureRegistered() {
        if (registered) return
        synchronized(this) {
            if (registered) return
            CashierGateway.registerExitAction(ACTION_NAME) { activity, request ->
                val intent = Intent(activity, VideoConsultMemberListAct::class.java).apply {
                    // CLEAR_TOP with SINGLE_TOP: if the member list activity is already in the
                    // task, the activities above it are closed and that instance receives the
                    // intent through onNewIntent rather than being recreated.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    // 收银台订单 id
                    putExtra(
                        "videoConsultCashierOrderId",
                        request.cashierOrderId
                    )
                    // 收银台状态
                    putExtra(
                        "videoConsultCashierStatus",
                        request.cashierStatus
                    )
                }
                activity.startActivity(intent)
                // true = 本注册方已处理
                true
            }
            // The flag is set only after registerExitAction returns, so if that call throws, a
            // later ensureRegistered call tries again.
            registered = true
        }
    }
}
