/*
 * Bank card form input; the fields start empty and source defaults to "manual".
 */
package com.quavalia.feature_finance.data

data class BankCardUploadUi(
    val bankCardNo: String = "",
    val linkedPhone: String = "",
    val source: String = "manual"
)
