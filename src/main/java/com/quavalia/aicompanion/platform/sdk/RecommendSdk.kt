/*
 * Sets up the recommendation feature once and then hands out ViewModel factories that share what
 * it built. init takes the host's platform dependencies and a base URL. It builds a lenient JSON
 * config and Retrofit APIs, then the repositories on top of them. It also creates a disk-backed
 * media cache and a preload manager that reads through that cache. init must run before any
 * property or factory is used, and only once. Each factory reads the repositories when a ViewModel
 * is created, not when the factory is obtained.
 */
package com.quavalia.aicompanion.platform.sdk

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager
import com.quavalia.aicompanion.platform.business.data.api.InteractionApi
import com.quavalia.aicompanion.platform.business.data.api.RecommendContentApi
import com.quavalia.aicompanion.platform.business.data.repository.InteractionRepositoryImpl
import com.quavalia.aicompanion.platform.business.data.repository.RecommendRepositoryImpl
import com.quavalia.aicompanion.platform.business.domain.repository.InteractionRepository
import com.quavalia.aicompanion.platform.business.domain.repository.RecommendRepository
import com.quavalia.aicompanion.platform.core.common.dispatcher.DispatcherProvider
import com.quavalia.aicompanion.platform.core.imageloading.AppImageLoader
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.media.preload.FeedTargetPreloadStatusControl
import com.quavalia.aicompanion.platform.core.network.RetrofitFactory
import com.quavalia.aicompanion.platform.core.network.SafeApiCall
import com.quavalia.aicompanion.platform.core.network.dispatcher.DefaultDispatcherProvider
import com.quavalia.aicompanion.platform.recommend.impl.RecommendViewModel
import com.quavalia.aicompanion.platform.recommend.impl.collect.CollectViewModel
import com.quavalia.aicompanion.platform.recommend.impl.detail.DetailViewModel
import java.io.File
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient

object RecommendSdk {
    /**
     * Set at the start of init, before any assignment, so a second call fails the check even if
     * the first call threw partway through.
     */
    private var initialized = false

    /**
     * Only init assigns these; reading any of them before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var applicationContext: Context
        private set
    lateinit var okHttpClient: OkHttpClient
        private set
    lateinit var logger: Logger
        private set
    lateinit var imageLoader: AppImageLoader
        private set
    lateinit var dispatcherProvider: DispatcherProvider
        private set
    lateinit var safeApiCall: SafeApiCall
        private set
    lateinit var json: Json
        private set
    lateinit var retrofitFactory: RetrofitFactory
        private set
    lateinit var recommendRepository: RecommendRepository
        private set
    lateinit var interactionRepository: InteractionRepository
        private set
    lateinit var preloadManager: DefaultPreloadManager
        private set
    lateinit var cacheDataSourceFactory: CacheDataSource.Factory
        private set

    fun init(
        platformDeps: PlatformDependencies,
        mallBaseUrl: String
    ) {
        check(!initialized) { "RecommendSdk already initialized" }
        initialized = true

        applicationContext = platformDeps.applicationContext
        okHttpClient = platformDeps.okHttpClient
        logger = platformDeps.logger
        imageLoader = platformDeps.imageLoader
        dispatcherProvider = DefaultDispatcherProvider()
        safeApiCall = SafeApiCall(dispatcherProvider)
        // Unknown server fields are ignored, and null or unknown enum values fall back to property
        // defaults where one exists. Default-valued properties are still written when encoding.
        json = Json { ignoreUnknownKeys = true; coerceInputValues = true; encodeDefaults = true }
        retrofitFactory = RetrofitFactory(okHttpClient, json)

        // Retrofit rejects a base URL without a trailing slash, so one is added only when missing:
        // "host/api" becomes "host/api/", while "host/api/" stays as it is.
        val baseUrl = if (mallBaseUrl.endsWith("/")) mallBaseUrl else "$mallBaseUrl/"
        val recommendApi = retrofitFactory.create(baseUrl, RecommendContentApi::class.java)
        val interactionApi = retrofitFactory.create(baseUrl, InteractionApi::class.java)

        recommendRepository = RecommendRepositoryImpl(recommendApi, logger, safeApiCall)
        interactionRepository = InteractionRepositoryImpl(interactionApi, safeApiCall, logger)

        // mkdirs also creates any missing parent directories; if the folder already exists, it is
        // left as it is.
        val cacheDir = File(applicationContext.cacheDir, "media_cache")
        if (!cacheDir.exists()) cacheDir.mkdirs()
        // The limit is 100 MiB, which is 104,857,600 bytes. Once the cached content grows past it,
        // the least recently used spans are evicted first.
        val cacheEvictor = LeastRecentlyUsedCacheEvictor(100L * 1024 * 1024)
        val databaseProvider = StandaloneDatabaseProvider(applicationContext)
        // Media3 allows only one SimpleCache per directory at a time, which the once-only init
        // guard respects within this process.
        val cache = SimpleCache(cacheDir, cacheEvictor, databaseProvider)

        val upstreamFactory = DefaultDataSource.Factory(applicationContext)
        // Reads are served from the cache when present. Otherwise they are fetched through
        // DefaultDataSource and written into the cache.
        cacheDataSourceFactory = CacheDataSource.Factory()
            .setCache(cache)
            .setUpstreamDataSourceFactory(upstreamFactory)

        val statusControl = FeedTargetPreloadStatusControl()
        // Uses the same cache-backed factory, so preloaded media lands in the shared cache. The
        // status control decides how far each item is preloaded.
        preloadManager = DefaultPreloadManager.Builder(applicationContext, statusControl)
            .setDataSourceFactory(cacheDataSourceFactory)
            .build()
    }

    /**
     * Each call returns a new factory. The repositories are read inside the lambda, at ViewModel
     * creation time.
     */
    fun getRecommendViewModelFactory(): ViewModelProvider.Factory =
        factory {
            RecommendViewModel(
                recommendRepository = recommendRepository,
                interactionRepository = interactionRepository,
                logger = logger
            )
        }

    fun getCollectViewModelFactory(): ViewModelProvider.Factory =
        factory {
            CollectViewModel(interactionRepository = interactionRepository)
        }

    /**
     * communityId is captured by the lambda, so every ViewModel this factory creates is bound to
     * that one id.
     */
    fun detailViewModelFactory(communityId: Long): ViewModelProvider.Factory =
        factory {
            DetailViewModel(
                communityId = communityId,
                recommendRepository = recommendRepository,
                interactionRepository = interactionRepository,
                logger = logger
            )
        }

    /**
     * modelClass is never checked, and the cast is unchecked. Each returned factory must therefore
     * only be asked for the ViewModel type its lambda builds.
     */
    private fun <T : ViewModel> factory(createViewModel: () -> T): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <V : ViewModel> create(modelClass: Class<V>): V {
                return createViewModel() as V
            }
        }
    }
}
