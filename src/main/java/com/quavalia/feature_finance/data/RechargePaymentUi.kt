package com.quavalia.feature_finance.data

/** 充值支付区状态。 */
data class RechargePaymentUi(
    val amounts: List<AssistantRechargeAmountUi> = emptyList(),
    val selectedAmount: Double = 0.0,
    val amountsLoading: Boolean = false,
    /** 充值档位接口失败（有别于“接口成功但档位为空”） */
    val amountsLoadError: Boolean = false,
    /** 档位已拉取完成（含成功或失败），用于区分初始加载与“空清单” */
    val amountsLoaded: Boolean = false,
    val paymentLocked: Boolean = false,
    val submitting: Boolean = false
)
