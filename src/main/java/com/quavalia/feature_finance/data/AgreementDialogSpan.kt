/*
 * One piece of agreement dialog text, which may be a link.
 */
package com.quavalia.feature_finance.data

data class AgreementDialogSpan(
    val text: String,
    val title: String = "",
    val url: String = ""
) {
    /**
     * A url made only of whitespace still counts as plain text.
     */
    val isLink: Boolean
        get() = url.isNotBlank()
}
