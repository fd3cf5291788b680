/*
 * Maps trimmed, validated action names to exit handlers in a concurrent map. register rejects
 * invalid or duplicate names and returns a handle that removes only its own handler. dispatch
 * looks up a name and runs its handler, turning a null or invalid name, a missing handler or a
 * thrown exception into false.
 */
package com.quavalia.commom.cashier

import android.app.Activity
import java.util.concurrent.ConcurrentHashMap
import kotlin.text.Regex

object CashierExitRegistry {
    private val handlers = ConcurrentHashMap<String, CashierExitHandler>()
    /**
     * A letter followed by 2 to 127 letters, digits, underscores, dots or hyphens, so names are 3
     * to 128 characters long.
     */
    private val ACTION_NAME_PATTERN = Regex("^[A-Za-z][A-Za-z0-9_.-]{2,127}$")

    fun register(actionName: String, handler: CashierExitHandler): CashierExitRegistration {
        val normalizedActionName = requireValidActionName(actionName)
        // A second registration under the same name throws IllegalStateException instead of
        // replacing the first handler.
        check(handlers.putIfAbsent(normalizedActionName, handler) == null) {
            "收银台退出能力已注册: $normalizedActionName"
        }
        return CashierExitRegistration {
            // The two-argument remove deletes the entry only while it still maps to this handler.
            handlers.remove(normalizedActionName, handler)
        }
    }

    fun isRegistered(actionName: String): Boolean {
        val normalizedActionName = actionName.trim()
        return isValidActionName(normalizedActionName) && handlers.containsKey(normalizedActionName)
    }

    fun dispatch(actionName: String?, activity: Activity, request: CashierExitRequest): Boolean {
        val normalizedActionName = actionName?.trim() ?: return false
        if (!isValidActionName(normalizedActionName)) {
            return false
        }
        val handler = handlers[normalizedActionName] ?: return false
        return try {
            handler.handle(activity, request)
        } catch (_: Exception) {
            false
        }
    }

    private fun requireValidActionName(actionName: String): String {
        val normalizedActionName = actionName.trim()
        require(isValidActionName(normalizedActionName)) {
            "无效的收银台退出能力名"
        }
        return normalizedActionName
    }

    private fun isValidActionName(actionName: String): Boolean {
        return ACTION_NAME_PATTERN.matches(actionName)
    }
}
