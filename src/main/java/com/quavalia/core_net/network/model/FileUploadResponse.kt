package com.quavalia.core_net.network.model

/**
 * Holds the fields of a file upload response; all are declared non-null.
 */
data class FileUploadResponse(
    val url: String,
    val fileName: String,
    val fileSize: Long,
    val mimeType: String,
    val id: Int,
    val code: String,
    val type: String
)
