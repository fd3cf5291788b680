package com.quavalia.aicompanion.platform.business.data.repository

import com.quavalia.aicompanion.platform.business.data.api.VodApi
import com.quavalia.aicompanion.platform.business.domain.repository.VodChannelRepository
import com.quavalia.aicompanion.platform.business.model.vod.VodChannel
import com.quavalia.aicompanion.platform.core.common.result.BusinessException
import com.quavalia.aicompanion.platform.core.common.result.Result
import com.quavalia.aicompanion.platform.core.network.SafeApiCall
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 点播频道仓储实现类。
 *
 * 从服务端加载点播频道列表，并在内存中缓存结果以避免重复的网络请求。
 * 首次调用通过 [VodApi.getChannels] 执行安全的 API 调用，
 * 后续调用返回缓存结果。
 *
 * @property api 点播 API 服务客户端
 * @property safeApiCall 安全 API 调用包装器
 * @see VodChannelRepository 对应的仓储接口定义
 * @see VodApi 底层 API 接口定义
 */
class VodChannelRepositoryImpl(
    private val api: VodApi,
    private val safeApiCall: SafeApiCall,
) : VodChannelRepository {

    /** 进程内内存缓存，仅在加载成功后写入 */
    @Volatile
    private var cachedChannels: List<VodChannel>? = null
    /**
     * Lets only one caller load at a time.
     */
    private val cacheMutex = Mutex()

    /**
     * 从服务端加载频道列表。
     *
     * 缓存策略：
     * - 首次调用：通过 [VodApi.getChannels] 获取数据并缓存
     * - 后续调用：立即返回内存缓存结果
     * - 使用 [Mutex] 保证并发安全
     *
     * API 调用经过 [SafeApiCall] 包装，统一返回 [Result] 类型供调用方处理；
     * 响应不成功时抛出 [BusinessException.ApiError]。
     *
     * @return 成功时返回 [Result.Success] 封装的频道列表；
     *         失败时返回 [SafeApiCall] 给出的失败结果
     */
    override suspend fun loadChannels(): Result<List<VodChannel>> {
        // 快速路径：检查缓存
        cachedChannels?.let { return Result.Success(it) }

        // 慢路径：获取锁并加载
        cacheMutex.withLock {
            // Checked again under the lock because another caller may have filled the cache while
            // this one waited, which avoids a second request.
            cachedChannels?.let { return Result.Success(it) }
            return safeApiCall {
                val response = api.getChannels()
                if (!response.isSuccess) {
                    throw BusinessException.ApiError(response.code, response.message)
                }
                // A successful response with null data becomes an empty list, and that empty list
                // is cached like any other success.
                response.data ?: emptyList()
            }.also { result ->
                if (result is Result.Success) {
                    // Only successes are stored, so after a failure the next call retries the
                    // request.
                    cachedChannels = result.data
                }
            }
        }
    }

}
