/*
 * Identifies a card by id and one of three image kinds.
 */
package com.quavalia.feature_finance.data

data class ImagePickerRequest(
    val cardId: String,
    val kind: Kind
) {
    enum class Kind { IdFront, IdBack, Bank }
}
