/*
 * Wraps AMap's callback-based POI search in two suspend functions: a plain keyword query and one
 * limited to a circle around a point. Both follow the same order: check the SDK, build the query,
 * create the PoiSearch, attach the listener and the cancellation handler, and only then start the
 * request. Result code 1000 resumes with the mapped results. Any other code resumes with
 * TransportPoiSearchException carrying that code, and the listener is detached after each
 * callback.
 */
package com.quavalia.aicompanion.platform.transport.impl.location

import android.content.Context
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.quavalia.aicompanion.platform.business.model.transport.TransportHospital
import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation
import com.quavalia.aicompanion.platform.transport.impl.TransportSdk
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 高德 [PoiSearch] 的生产实现（关键词搜索 [search] 与周边搜索 [around]）。
 *
 * 每次查询构造一个 [PoiSearch]，绑定 `setOnPoiSearchListener`，用
 * `suspendCancellableCoroutine` 把回调一次性转为挂起结果。协程取消时
 * 清回调；晚到的回调经 `continuation.isActive` 守卫丢弃，避免
 * “Already resumed”。
 */
internal class AMapTransportPoiSearcher(
    private val context: Context,
) : TransportPoiSearcher {

    override suspend fun search(keyword: String): List<TransportLocation> {
        // Checked before any AMap object is built, so an uninitialised SDK surfaces as
        // TransportSdkUnavailableException instead of a failure from the constructor.
        if (!TransportSdk.isInitialized()) throw TransportSdkUnavailableException()

        // cityCode 为空：不按城市过滤。
        val query = PoiSearch.Query(keyword, "", /* cityCode = */ null)
            .apply {
                // Caps how many POIs come back; each call makes one request and sets no page
                // index, so further results are never fetched.
                pageSize = SEARCH_PAGE_SIZE
            }

        return suspendCancellableCoroutine { continuation ->
            val search = try {
                // If construction throws, the continuation fails with that exception and the
                // lambda returns early, so no listener or request is ever set up.
                PoiSearch(context, query)
            } catch (t: Exception) {
                continuation.resumeWithException(t)
                return@suspendCancellableCoroutine
            }

            search.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
                override fun onPoiSearched(result: PoiResult?, resultCode: Int) {
                    // A callback that arrives after cancellation must not resume, since a second
                    // resume would throw; it only detaches the listener.
                    if (!continuation.isActive) {
                        search.setOnPoiSearchListener(null)
                        return
                    }
                    // 1000 为高德成功码
                    if (resultCode == 1000) {
                        // A null result counts as empty, and POIs whose mapping returns null are
                        // dropped, so a successful search can still return an empty list.
                        val locations = (result?.pois ?: emptyList()).mapNotNull { it.toTransportLocation() }
                        continuation.resume(locations)
                    } else {
                        continuation.resumeWithException(TransportPoiSearchException(resultCode))
                    }
                    search.setOnPoiSearchListener(null)
                }

                override fun onPoiItemSearched(item: PoiItem?, resultCode: Int) = Unit
            })

            // Registered before the request starts, so cancellation at any later point clears the
            // listener.
            continuation.invokeOnCancellation { search.setOnPoiSearchListener(null) }

            try {
                search.searchPOIAsyn()
            } catch (t: Exception) {
                search.setOnPoiSearchListener(null)
                // The isActive guard keeps a failed start from resuming a continuation that was
                // already cancelled.
                if (continuation.isActive) continuation.resumeWithException(t)
            }
        }
    }

    /**
     * 以 [center] 为圆心、[radius] 米为半径搜索 [keyword] 的高德 POI，
     * 映射为 [TransportHospital]，按与 [center] 的距离升序排列；
     * 无候选时返回空列表。
     */
    override suspend fun around(
        center: TransportLocation,
        radius: Int,
        keyword: String,
    ): List<TransportHospital> {
        if (!TransportSdk.isInitialized()) throw TransportSdkUnavailableException()

        val query = PoiSearch.Query(keyword, "", /* cityCode = */ null)
            .apply {
                pageSize = SEARCH_PAGE_SIZE
            }
        // The radius is passed to SearchBound unchanged, with center as the middle of the circle.
        val bound = PoiSearch.SearchBound(
            LatLonPoint(center.latitude, center.longitude),
            radius,
        )

        return suspendCancellableCoroutine { continuation ->
            val search = try {
                PoiSearch(context, query)
            } catch (t: Exception) {
                continuation.resumeWithException(t)
                return@suspendCancellableCoroutine
            }
            // The bound has to be set before searchPOIAsyn runs for the search to be limited to
            // the circle.
            search.setBound(bound)

            search.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
                override fun onPoiSearched(result: PoiResult?, resultCode: Int) {
                    if (!continuation.isActive) {
                        search.setOnPoiSearchListener(null)
                        return
                    }
                    // 1000 为高德成功码
                    if (resultCode == 1000) {
                        val hospitals = (result?.pois ?: emptyList())
                            .mapNotNull { it.toTransportHospital(center) }
                            .sortedBy {
                                // Sorting uses this value as its key; for example, keys 800 and
                                // 150 put the 150 entry first, and entries with equal keys keep
                                // AMap's order because sortedBy is stable.
                                distanceMeters(
                                    it.latitude, it.longitude,
                                    center.latitude, center.longitude,
                                )
                            }
                        continuation.resume(hospitals)
                    } else {
                        continuation.resumeWithException(TransportPoiSearchException(resultCode))
                    }
                    search.setOnPoiSearchListener(null)
                }

                override fun onPoiItemSearched(item: PoiItem?, resultCode: Int) = Unit
            })

            continuation.invokeOnCancellation { search.setOnPoiSearchListener(null) }

            try {
                search.searchPOIAsyn()
            } catch (t: Exception) {
                search.setOnPoiSearchListener(null)
                if (continuation.isActive) continuation.resumeWithException(t)
            }
        }
    }

    /**
     * Shared by both queries, so changing it changes the cap on both result lists.
     */
    private companion object {
        /** 每次查询的分页大小。 */
        const val SEARCH_PAGE_SIZE = 20
    }
}
