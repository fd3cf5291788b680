/*
 * Immutable value whose url and fileId default empty, uploaded false, ocrFlag null.
 */
package com.quavalia.feature_finance.ui.openaccount

data class OpenAccountIdSide(
    val url: String = "",
    val fileId: String = "",
    val uploaded: Boolean = false,
    val ocrFlag: Boolean? = null,
)
