/*
 * Holds the fixed recharge notice texts and two money helpers for Double amounts: a yuan label
 * formatter and a half-cent equality test.
 */
package com.quavalia.feature_finance.ui.balance

import kotlin.math.abs

val RECHARGE_NOTICES = listOf(
    "家乐在线余额仅供会员在中国大陆地区家乐在线商城购物使用，可用于购买商城内各类商品及服务等。家乐在线余额不可提取或兑换现金，不计利息，不可转赠、转售，不支持挂失。",
    "家乐在线充值时不累积积分或会员成长值，使用家乐在线余额支付时，根据实付金额累积积分和会员成长值。",
    "家乐在线支持充值次数不限，账户内最高余额限制为5000元。",
    "如需退款，请联系家乐在线客服。申请退款时，依据“家乐在线退款金额=家乐在线充值金额-已使用金额-赠送优惠券已抵扣金额”的规则进行计算。"
)

/** 按元展示金额：整数不带小数点，非整数保留两位小数，均带 ¥。 */
fun formatRechargeYuanLabel(amount: Double): String {
    // Rounds to cents first, so 9.999 becomes 10.0 and shows as ¥10, while 12.5 stays fractional
    // and shows as ¥12.50.
    val rounded = kotlin.math.round(amount * 100.0) / 100.0
    return if (abs(rounded - rounded.toLong()) < 1e-9) {
        "¥${rounded.toLong()}"
    } else {
        "¥${String.format("%.2f", rounded)}"
    }
}

/** 两个金额相差不足半分即视为相同。 */
fun Double.sameRechargeAmount(other: Double): Boolean = abs(this - other) < 0.005
