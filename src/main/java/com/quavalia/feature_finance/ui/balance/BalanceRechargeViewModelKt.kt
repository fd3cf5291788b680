package com.quavalia.feature_finance.ui.balance

/** 账户余额上限。 */
internal const val ACCOUNT_BALANCE_MAX = 5000.0

/** 外部支付返回后恢复状态的延迟（毫秒）。 */
internal const val EXTERNAL_PAY_RECOVER_DELAY_MS = 700L
