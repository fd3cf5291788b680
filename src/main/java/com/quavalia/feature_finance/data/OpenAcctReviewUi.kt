/*
 * Values shown for account-opening review: registered phone, identity and linked account fields,
 * all defaulting to empty strings.
 */
package com.quavalia.feature_finance.data

data class OpenAcctReviewUi(
    val regPhone: String = "",

    val userName: String = "",
    val idNo: String = "",
    val idStd: String = "",
    val idExp: String = "",

    val linkedAcctNo: String = "",
    val linkedPhone: String = ""
)
