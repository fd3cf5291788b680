/*
 * Identity summary display values; each defaults to placeholder text until filled.
 */
package com.quavalia.feature_finance.data

data class IdentityBasicUi(
    val name: String = "--",
    val gender: String = "未知",
    val idNoMasked: String = "--",
    val idExp: String = "--",
    val address: String = "--"
)
