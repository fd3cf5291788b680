/*
 * Keeps the finance user info as JSON in its own MMKV store, so the last fetched value can be read
 * without a network call. fetchAndCacheUserInfo passes the API flow through and stores each
 * Success result via saveCachedUserInfo. getCachedUserInfo reads that value back. A shared
 * instance comes from getInstance.
 */
package com.quavalia.feature_finance.repository

import com.google.gson.Gson
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_finance.api.FinanceApi
import com.quavalia.feature_finance.data.FinanceUserInfo
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach

/**
 * 金融用户信息仓库：缓存 key [KEY_USER_INFO] = `finance_userInfo_v1`。
 *
 * - [fetchAndCacheUserInfo] 成功时写入 MMKV
 * - [getCachedUserInfo] / [saveCachedUserInfo] 读写本地缓存
 *
 * 使用独立 [MMKV.mmkvWithID] 实例。
 */
class FinanceUserRepository(
    private val api: FinanceApi = FinanceApi(),
    private val gson: Gson = Gson()
) {

    /**
     * Lazy, so the MMKV store is opened on first cache access rather than at construction; MMKV
     * itself must already be initialized by then.
     */
    private val mmkv: MMKV by lazy { MMKV.mmkvWithID(MMKV_ID) }

    fun getCachedUserInfo(): FinanceUserInfo? {
        val raw = mmkv.decodeString(KEY_USER_INFO) ?: return null
        return try {
            // A parse failure, such as corrupted or mismatched JSON, returns null instead of
            // throwing, so callers treat it the same as an empty cache.
            gson.fromJson(raw, FinanceUserInfo::class.java)
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * 持久化到 MMKV（如 [fetchAndCacheUserInfo] 成功回调）。
     * 传 `null` 时清除缓存。
     */
    fun saveCachedUserInfo(userInfo: FinanceUserInfo?) {
        if (userInfo == null) {
            mmkv.removeValueForKey(KEY_USER_INFO)
        } else {
            mmkv.encode(KEY_USER_INFO, gson.toJson(userInfo))
        }
    }

    /**
     * 查询用户信息，成功时自动 [saveCachedUserInfo]。
     */
    fun fetchAndCacheUserInfo(): Flow<ApiResult<FinanceUserInfo>> =
        api.queryUserInfo().onEach { result ->
            if (result is ApiResult.Success) {
                // Runs only while the flow is collected; non-Success results leave the previously
                // stored value untouched.
                saveCachedUserInfo(result.data)
            }
        }

    companion object {
        private const val MMKV_ID = "finance_user_info"
        /**
         * Changing this key makes values already stored under the old key unreachable by
         * getCachedUserInfo.
         */
        private const val KEY_USER_INFO = "finance_userInfo_v1"

        @Volatile
        private var instance: FinanceUserRepository? = null

        fun getInstance(): FinanceUserRepository {
            // Fast path without locking; @Volatile lets other threads see a published instance.
            instance?.let { return it }
            return synchronized(this) {
                // Checked again inside the lock so two threads that both missed the fast path
                // still create only one repository.
                instance ?: FinanceUserRepository().also { instance = it }
            }
        }
    }
}
