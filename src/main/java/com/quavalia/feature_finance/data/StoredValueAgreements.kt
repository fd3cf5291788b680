/*
 * Holds fixed title and link pairs for two stored-value agreements as read-only values on a
 * singleton object.
 */
package com.quavalia.feature_finance.data

/**
 * 储值相关协议的标题与链接。
 */
object StoredValueAgreements {
    /**
     * Value equality covers both title and url.
     */
    data class Agreement(
        val title: String,
        val url: String
    )

    val memberRecharge: Agreement = Agreement(
        title = "示例商城会员储值协议",
        url = "https://finance.shop.example/crm/agreements/general/member-recharge.html"
    )

    val prepaidCardCharter: Agreement = Agreement(
        title = "示例商城单用途商业预付卡章程",
        url = "https://finance.shop.example/crm/agreements/general/prepaid-card-charter.html"
    )
}
