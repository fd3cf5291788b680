package com.quavalia.core_net.network.api

import com.quavalia.core_net.network.model.BaseResult
import com.quavalia.core_net.network.model.FileUploadResponse
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface FileApiService {

    /**
     * 单文件上传
     *
     * @param url    完整的上传接口 URL
     * @param file   文件 Part，由 FileApi 根据需要包装进度
     * @param params 附加表单字段
     * @return 上传结果
     */
    @Multipart
    @POST
    suspend fun uploadFile(
        @Url url: String,
        @Part file: MultipartBody.Part,
        @Part params: List<@JvmSuppressWildcards MultipartBody.Part>
    ): BaseResult<FileUploadResponse>

    /**
     * 多文件上传
     *
     * @param url    完整的上传接口 URL
     * @param files  多个文件 Part
     * @param params 附加表单字段
     * @return 上传结果
     */
    @Multipart
    @POST
    suspend fun uploadFiles(
        @Url url: String,
        @Part files: List<@JvmSuppressWildcards MultipartBody.Part>,
        @Part params: List<@JvmSuppressWildcards MultipartBody.Part>
    ): BaseResult<FileUploadResponse>
}
