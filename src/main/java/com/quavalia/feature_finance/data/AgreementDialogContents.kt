/*
 * Holds the span lists for two agreement consent dialogs. Each list gives plain text and link
 * spans in display order, and only link spans carry a title and url.
 */
package com.quavalia.feature_finance.data

object AgreementDialogContents {
    /**
     * Only the middle span has a url, so it is the only span whose isLink is true.
     */
    val openAccountPrivacy = listOf(
        AgreementDialogSpan("请先阅读并同意"),
        AgreementDialogSpan(
            "《用户隐私政策》",
            "用户隐私政策",
            "https://agreements.example/crm/agreements/general/policy.html"
        ),
        AgreementDialogSpan("，以继续开户流程。您的信息将严格保密。")
    )

    /**
     * The two link spans show text written here but take their title and url from
     * StoredValueAgreements.
     */
    val storedValue = listOf(
        AgreementDialogSpan("请先阅读并同意"),
        AgreementDialogSpan(
            "《示例平台会员储值协议》",
            StoredValueAgreements.memberRecharge.title,
            StoredValueAgreements.memberRecharge.url
        ),
        AgreementDialogSpan("和"),
        AgreementDialogSpan(
            "《示例平台单用途商业预付卡章程》",
            StoredValueAgreements.prepaidCardCharter.title,
            StoredValueAgreements.prepaidCardCharter.url
        ),
        AgreementDialogSpan("，以继续充值流程。")
    )
}
