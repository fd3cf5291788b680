/*
 * Lists the three phases a recharge result can be shown in.
 */
package com.quavalia.feature_finance.ui.balance

enum class RechargeResultPhase { Success, Processing, Failure }
