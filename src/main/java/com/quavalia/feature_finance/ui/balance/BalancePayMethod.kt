/*
 * Two payment method choices, Wechat and Alipay.
 */
package com.quavalia.feature_finance.ui.balance

enum class BalancePayMethod { Wechat, Alipay }
