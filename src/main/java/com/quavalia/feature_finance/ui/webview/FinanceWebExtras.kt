/*
 * Groups the shared string constants for the finance web screen: extra keys, all prefixed
 * finance_web_, plus the values meant for the mode and password scene extras.
 */
package com.quavalia.feature_finance.ui.webview

object FinanceWebExtras {

    /**
     * The common finance_web_ prefix keeps these keys apart from extras used by other features.
     */
    const val EXTRA_MODE = "finance_web_mode"
    const val EXTRA_URL = "finance_web_url"
    const val EXTRA_TITLE = "finance_web_title"
    const val EXTRA_PASSWORD_SCENE = "finance_web_password_scene"
    const val EXTRA_PASSWORD_PURPOSE = "finance_web_password_purpose"
    const val EXTRA_PASSWORD_PAYLOAD = "finance_web_password_payload"
    const val EXTRA_AMOUNT = "finance_web_amount"
    const val EXTRA_PAYEE_NAME = "finance_web_payee_name"
    const val EXTRA_CASHIER_EXIT_ACTION_NAME = "finance_web_cashier_exit_action_name"
    const val EXTRA_RESULT_RANDOM_KEY = "finance_web_result_random_key"
    const val EXTRA_RESULT_PASSWORD = "finance_web_result_password"
    const val EXTRA_RESULT_OLD_PASSWORD = "finance_web_result_old_password"

    /**
     * Values for EXTRA_MODE; being plain strings, any check against them must match the exact
     * text.
     */
    const val MODE_URL = "url"
    const val MODE_PASSWORD_PAYLOAD = "password_payload"
    const val MODE_PASSWORD = "password"

    /**
     * Values for EXTRA_PASSWORD_SCENE, one per password flow.
     */
    const val SCENE_SETTING_PASSWORD = "setting_password"
    const val SCENE_PAY_PASSWORD = "pay_password"
    const val SCENE_CASHOUT_PASSWORD = "cashout_password"
    const val SCENE_BIND_CARD_PASSWORD = "bind_card_password"
    const val SCENE_CHANGE_PASSWORD = "change_password"
}
