/*
 * Carries the open-account apply response and turns its forwarded error list into one message,
 * plus a success message built from the fund account.
 */
package com.quavalia.feature_finance.api

/**
 * 开户申请接口数据。
 */
data class OpenAcctApplyData(
    val token: String? = null,
    val txnSeqno: String? = null,
    val fundAccount: String? = null,
    val nextAction: String? = null,
    val orderId: String? = null,
    val forwardErrors: List<String>? = null,
) {
    /** The forwarded field errors as one message, or null when there are none. */
    fun openAcctForwardErrorMessage(message: String?): String? =
        formatForwardErrors(forwardErrors)?.let { errors -> message?.takeIf { it.isNotBlank() }?.let { "$it：$errors" } ?: errors }

    /**
     * Null when fundAccount is null or blank; "123" gives "资金账户 123".
     */
    fun openAcctSuccessMessage(): String? = fundAccount?.takeIf { it.isNotBlank() }?.let { "资金账户 $it" }

    companion object {
        /**
         * Trims each entry, drops empty ones and joins the rest with "；". A null, empty or
         * all-blank list yields null; [" a ", ""] gives "a".
         */
        fun formatForwardErrors(errors: List<String>?): String? =
            errors?.map { it.trim() }?.filter { it.isNotEmpty() }?.takeIf { it.isNotEmpty() }?.joinToString("；")
    }
}
