package com.quavalia.core_net.network.api

import com.quavalia.core_net.network.ProgressRequestBody
import com.quavalia.core_net.network.config.NetHostEvn
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.core_net.network.model.FileUploadResponse
import kotlinx.coroutines.flow.Flow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/**
 * 文件上传 API 封装类
 * 提供单文件 / 多文件上传，支持进度回调、额外表单字段
 */
class FileApi : BaseApi<FileApiService>() {

    override val hostEvn: NetHostEvn = NetHostEvn.Common

    override val apiClass: Class<FileApiService> = FileApiService::class.java

    /**
     * 创建带进度回调的上传文件 Part
     * @param file 上传的文件
     * @param fileKey 服务端接收文件的字段名，如 "file"
     * @param mediaType MIME 类型，如 "image/jpeg"、"application/octet-stream"
     * @param onProgress 上传进度回调，为 null 则不监听进度
     */
    private fun createProgressRequestBody(
        file: File,
        fileKey: String = "file",
        mediaType: String = "application/octet-stream",
        onProgress: ((Float) -> Unit)? = null
    ): MultipartBody.Part {
        // The file is read when the request body is written, not here, so it must still exist
        // then. A malformed mediaType gives null, and the part has no content type.
        val requestBody = file.asRequestBody(mediaType.toMediaTypeOrNull())
        // Without a callback the plain body is sent, skipping the progress wrapper.
        val body = if (onProgress != null) {
            ProgressRequestBody(requestBody) { progress ->
                onProgress(progress)
            }
        } else {
            requestBody
        }
        // Only file.name, not its path, goes to the server as the filename.
        return MultipartBody.Part.createFormData(fileKey, file.name, body)
    }

    /**
     * 创建带进度回调的批量上传文件 Part 列表
     * @param files 文件列表，每个元素为 (File, fileKey) 二元组
     * @param mediaType MIME 类型，所有文件共用
     * @param onProgress 每个文件的上传进度回调，为 null 则不监听进度
     */
    private fun createProgressRequestBodyList(
        files: List<Pair<File, String>>,
        mediaType: String = "application/octet-stream",
        onProgress: ((Float) -> Unit)? = null
    ): List<MultipartBody.Part> = files.map { (file, key) ->
        createProgressRequestBody(file, key, mediaType, onProgress)
    }


    /**
     * 创建附加参数 Part 列表
     * 将键值对转换为 text/plain 类型的 MultipartBody.Part
     */
    private fun createParamParts(params: Map<String, String>): List<MultipartBody.Part> {
        return params.map { (key, value) ->
            MultipartBody.Part.createFormData(key, null, value.toRequestBody("text/plain".toMediaTypeOrNull()))
        }
    }

    /**
     * 单文件上传
     * @param file 上传的文件
     * @param url 完整的上传接口 URL
     * @param fileKey 服务端接收文件的字段名，默认 "file"
     * @param params 附加表单参数
     * @param onProgress 上传进度回调，为 null 则不监听进度
     * @return Flow<ApiResult<FileUploadResponse>> 封装的响应数据流
     */
    fun uploadFile(
        file: File,
        url: String,
        fileKey: String = "file",
        params: Map<String, String> = emptyMap(),
        onProgress: ((Float) -> Unit)? = null
    ): Flow<ApiResult<FileUploadResponse>> = safeApiCall {
        val filePart = createProgressRequestBody(file, fileKey, onProgress = onProgress)
        // An empty map yields no extra form fields.
        val paramParts = createParamParts(params)
        api.uploadFile(url, filePart, paramParts)
    }

    /**
     * 多文件上传
     * @param files 文件列表，每个元素为 Pair(文件, 服务端字段名)
     * @param url 完整的上传接口 URL
     * @param params 附加表单参数
     * @param onProgress 上传进度回调，为 null 则不监听进度
     * @return Flow<ApiResult<FileUploadResponse>> 封装的响应数据流
     */
    fun uploadFiles(
        files: List<Pair<File, String>>,
        url: String,
        params: Map<String, String> = emptyMap(),
        onProgress: ((Float) -> Unit)? = null
    ): Flow<ApiResult<FileUploadResponse>> = safeApiCall {
        // Every file part gets the same callback, so a progress value alone doesn't tell which
        // file it came from.
        val fileParts = createProgressRequestBodyList(files, onProgress = onProgress)
        val paramParts = createParamParts(params)
        api.uploadFiles(url, fileParts, paramParts)
    }
}
