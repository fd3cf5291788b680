/*
 * Opens the cashier payment screen through ARouter from a coroutine and reports the outcome as a
 * Result instead of throwing. The open call trims the exit action name, requires it to be
 * registered in CashierExitRegistry, validates the order id and puts both into route extras. It
 * then suspends on awaitCashierNavigation until the navigation callback settles.
 */
package com.quavalia.commom.cashier

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CashierGateway {

    fun registerExitAction(
        actionName: String,
        handler: CashierExitHandler
    ): CashierExitRegistration = CashierExitRegistry.register(actionName, handler)

    /**
     * Runs on the main thread; validation and navigation exceptions become Result.failure, while
     * cancellation is rethrown.
     */
    suspend fun open(
        context: Context,
        cashierOrderId: String,
        actionName: String
    ): Result<Unit> = withContext(Dispatchers.Main.immediate) {
        try {
            val normalizedActionName = actionName.trim()
            require(CashierExitRegistry.isRegistered(normalizedActionName)) {
                "收银台退出能力未注册: $normalizedActionName"
            }
            val normalizedOrderId = requireCashierOrderId(cashierOrderId)

            val postcard = ARouter.getInstance()
                .build("/finance/cashier_pay_act")
                .withString(CashierRouteExtras.CASHIER_ORDER_ID, normalizedOrderId)
                .withString(CashierRouteExtras.EXIT_ACTION_NAME, normalizedActionName)

            // Starting an activity from a non-Activity context requires a new task.
            if (context !is Activity) {
                postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            awaitCashierNavigation { callback ->
                postcard.navigation(context, callback)
            }
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: Exception) {
            Result.failure(cause)
        }
    }

    /**
     * Null becomes empty before trimming; " a_1 " yields "a_1", while empty text, over 128
     * characters or a character such as "." throws IllegalArgumentException.
     */
    fun requireCashierOrderId(orderId: String?): String {
        val normalized = orderId.orEmpty().trim()
        require(ORDER_ID_PATTERN.matches(normalized)) { "缺少有效的收银台会话号" }
        return normalized
    }

    private val ORDER_ID_PATTERN = Regex("^[A-Za-z0-9_-]{1,128}$")
}
