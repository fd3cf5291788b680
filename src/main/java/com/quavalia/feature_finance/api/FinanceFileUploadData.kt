/*
 * Gson model for a finance file upload response; docId and url each accept several alternate JSON
 * keys, and every field defaults to null when absent.
 */
package com.quavalia.feature_finance.api

import com.google.gson.annotations.SerializedName

data class FinanceFileUploadData(
    @SerializedName(value = "docId", alternate = ["fileId", "id"])
    val docId: String? = null,
    @SerializedName(value = "url", alternate = ["fileUrl", "imageUrl", "frontImageUrl"])
    val url: String? = null,
    val ocrFlag: Boolean? = null,
    val idCardInfo: IdCardOcrInfo? = null,
)
