/*
 * Holds the app-wide networking, media and repository objects, built once by init, and hands out
 * ViewModel factories wired to them. init must run before any lateinit property or factory lambda
 * is used. It builds the Json codec and RetrofitFactory, creates one API service per interface
 * against the mall base URL, and wraps each service in a repository. It then sets up a disk media
 * cache and a preload manager, and the transport module only when transport dependencies are
 * given. Takeaway, live and transport setup failures are only logged, so their properties can stay
 * uninitialized and their factories then throw when a ViewModel is created.
 */
package com.quavalia.aicompanion.platform.sdk

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager
import com.quavalia.aicompanion.platform.business.common.auth.SessionManager
import com.quavalia.aicompanion.platform.business.common.transport.TransportPrivacyConsentStore
import com.quavalia.aicompanion.platform.business.data.api.CommonApi
import com.quavalia.aicompanion.platform.business.data.api.InteractionApi
import com.quavalia.aicompanion.platform.business.data.api.LiveApi
import com.quavalia.aicompanion.platform.business.data.api.ProductApi
import com.quavalia.aicompanion.platform.business.data.api.RecommendContentApi
import com.quavalia.aicompanion.platform.business.data.api.TakeawayApi
import com.quavalia.aicompanion.platform.business.data.api.TransportApi
import com.quavalia.aicompanion.platform.business.data.api.VodApi
import com.quavalia.aicompanion.platform.business.data.repository.CommonRepositoryImpl
import com.quavalia.aicompanion.platform.business.data.repository.InteractionRepositoryImpl
import com.quavalia.aicompanion.platform.business.data.repository.LiveRepositoryImpl
import com.quavalia.aicompanion.platform.business.data.repository.PlayUrlRepositoryImpl
import com.quavalia.aicompanion.platform.business.data.repository.ProductRepositoryImpl
import com.quavalia.aicompanion.platform.business.data.repository.RecommendRepositoryImpl
import com.quavalia.aicompanion.platform.business.data.repository.TakeawayRepositoryImpl
import com.quavalia.aicompanion.platform.business.data.repository.TransportRepositoryImpl
import com.quavalia.aicompanion.platform.business.data.repository.VodChannelRepositoryImpl
import com.quavalia.aicompanion.platform.business.data.repository.VodRepositoryImpl
import com.quavalia.aicompanion.platform.business.domain.repository.CommonRepository
import com.quavalia.aicompanion.platform.business.domain.repository.InteractionRepository
import com.quavalia.aicompanion.platform.business.domain.repository.LiveRepository
import com.quavalia.aicompanion.platform.business.domain.repository.PlayUrlRepository
import com.quavalia.aicompanion.platform.business.domain.repository.ProductRepository
import com.quavalia.aicompanion.platform.business.domain.repository.RecommendRepository
import com.quavalia.aicompanion.platform.business.domain.repository.TakeawayRepository
import com.quavalia.aicompanion.platform.business.domain.repository.TransportRepository
import com.quavalia.aicompanion.platform.business.domain.repository.VodChannelRepository
import com.quavalia.aicompanion.platform.business.domain.repository.VodRepository
import com.quavalia.aicompanion.platform.business.wechat.service.WeChatPayService
import com.quavalia.aicompanion.platform.business.wechat.service.WeChatShareService
import com.quavalia.aicompanion.platform.core.analytics.AnalyticsTracker
import com.quavalia.aicompanion.platform.core.analytics.NoOpAnalyticsTracker
import com.quavalia.aicompanion.platform.core.common.dispatcher.DispatcherProvider
import com.quavalia.aicompanion.platform.core.imageloading.AppImageLoader
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.e
import com.quavalia.aicompanion.platform.core.media.preload.FeedTargetPreloadStatusControl
import com.quavalia.aicompanion.platform.core.network.RetrofitFactory
import com.quavalia.aicompanion.platform.core.network.SafeApiCall
import com.quavalia.aicompanion.platform.core.network.dispatcher.DefaultDispatcherProvider
import com.quavalia.aicompanion.platform.live.impl.LiveViewModel
import com.quavalia.aicompanion.platform.mall.impl.housekeeping.HousekeepingHomeViewModel
import com.quavalia.aicompanion.platform.recommend.impl.RecommendViewModel
import com.quavalia.aicompanion.platform.recommend.impl.collect.CollectViewModel
import com.quavalia.aicompanion.platform.recommend.impl.detail.DetailViewModel
import com.quavalia.aicompanion.platform.takeaway.impl.grocery.GroceryViewModel
import com.quavalia.aicompanion.platform.takeaway.impl.meal.MealDeliveryViewModel
import com.quavalia.aicompanion.platform.transport.impl.TransportSdkInitializer
import com.quavalia.aicompanion.platform.transport.impl.TransportSdkInitializerImpl
import com.quavalia.aicompanion.platform.transport.impl.address.SetHomeAddressViewModel
import com.quavalia.aicompanion.platform.transport.impl.contacts.ManageContactsViewModel
import com.quavalia.aicompanion.platform.transport.impl.contacts.add.AddContactViewModel
import com.quavalia.aicompanion.platform.transport.impl.destination.ModifyDestinationViewModel
import com.quavalia.aicompanion.platform.transport.impl.home.TransportHomeViewModel
import com.quavalia.aicompanion.platform.transport.impl.hospital.SelectHospitalViewModel
import com.quavalia.aicompanion.platform.transport.impl.location.AMapTransportGeocoder
import com.quavalia.aicompanion.platform.transport.impl.location.AMapTransportPoiSearcher
import com.quavalia.aicompanion.platform.transport.impl.location.TransportGeocoder
import com.quavalia.aicompanion.platform.transport.impl.location.TransportLocationProvider
import com.quavalia.aicompanion.platform.transport.impl.location.TransportPoiSearcher
import com.quavalia.aicompanion.platform.transport.impl.map.TransportMapPickerViewModel
import com.quavalia.aicompanion.platform.transport.impl.mqtt.TransportMqttManager
import com.quavalia.aicompanion.platform.transport.impl.order.TransportOrderStageViewModel
import com.quavalia.aicompanion.platform.transport.impl.profile.TransportProfileViewModel
import com.quavalia.aicompanion.platform.transport.impl.routeplanning.TransportRoutePlanningViewModel
import com.quavalia.aicompanion.platform.transport.impl.safety.SafetyCenterViewModel
import com.quavalia.aicompanion.platform.transport.impl.select.TransportSelectLocationViewModel
import com.quavalia.aicompanion.platform.transport.impl.select.TransportSelectMode
import com.quavalia.aicompanion.platform.transport.impl.triplist.TransportTripListViewModel
import com.quavalia.aicompanion.platform.transport.impl.voice.VoiceInputViewModel
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import java.io.File

/**
 * Several Media3 types used below carry the UnstableApi marker, and marking the whole object puts
 * that same marker on it.
 */
@UnstableApi
object PlatformSdk {

    /**
     * Set to true before any setup runs, so a second init call fails the check even when the first
     * one threw partway; properties assigned after the failure point stay uninitialized.
     */
    private var initialized = false

    lateinit var applicationContext: Context
        private set
    lateinit var okHttpClient: OkHttpClient
        private set
    lateinit var json: Json
        private set
    lateinit var retrofitFactory: RetrofitFactory
        private set
    lateinit var safeApiCall: SafeApiCall
        private set
    lateinit var logger: Logger
        private set
    lateinit var imageLoader: AppImageLoader
        private set
    /**
     * Unlike its lateinit siblings, this has a no-op default, so it can be read before init
     * without throwing.
     */
    var analyticsTracker: AnalyticsTracker = NoOpAnalyticsTracker
        private set
    lateinit var dispatcherProvider: DispatcherProvider
        private set

    // Repositories
    lateinit var recommendRepository: RecommendRepository
        private set
    lateinit var interactionRepository: InteractionRepository
        private set
    lateinit var vodRepository: VodRepository
        private set
    lateinit var vodChannelRepository: VodChannelRepository
        private set
    lateinit var playUrlRepository: PlayUrlRepository
        private set
    /**
     * Shared by the preload manager and by callers building players, so preloaded and played media
     * go through the same cache.
     */
    lateinit var cacheDataSourceFactory: CacheDataSource.Factory
        private set
    lateinit var preloadManager: DefaultPreloadManager
        private set

    lateinit var productRepository: ProductRepository
        private set
    lateinit var commonRepository: CommonRepository
        private set

    lateinit var takeawayRepository: TakeawayRepository
        private set

    lateinit var liveRepository: LiveRepository
        private set

    /**
     * Live setup may fail without stopping init, so callers can test this before asking for the
     * live factory; takeaway and transport have no such check.
     */
    val isLiveInitialized: Boolean get() = ::liveRepository.isInitialized

    // Transport module
    lateinit var sessionManager: SessionManager
        private set
    lateinit var transportPrivacyConsentStore: TransportPrivacyConsentStore
        private set
    lateinit var transportRepository: TransportRepository
        private set
    lateinit var transportLocationProvider: TransportLocationProvider
        private set
    lateinit var transportPoiSearcher: TransportPoiSearcher
        private set
    lateinit var transportGeocoder: TransportGeocoder
        private set
    lateinit var transportMqttManager: TransportMqttManager
        private set
    lateinit var transportSdkInitializer: TransportSdkInitializer
        private set
    lateinit var weChatPayService: WeChatPayService
        private set
    lateinit var weChatShareService: WeChatShareService
        private set

    /**
     * transportBaseUrl defaults to mallBaseUrl when omitted, and a null transportDeps skips the
     * whole transport module, leaving its properties uninitialized.
     */
    fun init(
        platformDeps: PlatformDependencies,
        mallBaseUrl: String,
        transportBaseUrl: String = mallBaseUrl,
        transportDeps: TransportDependencies? = null,
    ) {
        // A second call throws IllegalStateException with this message instead of rebuilding
        // services and the media cache.
        check(!initialized) { "PlatformSdk already initialized" }
        initialized = true

        applicationContext = platformDeps.applicationContext
        okHttpClient = platformDeps.okHttpClient
        logger = platformDeps.logger
        imageLoader = platformDeps.imageLoader
        analyticsTracker = platformDeps.analyticsTracker
        dispatcherProvider = DefaultDispatcherProvider()
        safeApiCall = SafeApiCall(dispatcherProvider)

        // ignoreUnknownKeys lets responses carry extra fields; coerceInputValues turns a null or
        // unknown enum value for a non-null field into that field's default; encodeDefaults writes
        // fields still at their default when serializing requests.
        json = Json {
            ignoreUnknownKeys = true
            coerceInputValues = true
            encodeDefaults = true
        }
        retrofitFactory = RetrofitFactory(okHttpClient, json)

        // Recommend + interaction services
        val mallApiUrl = if (mallBaseUrl.endsWith("/")) mallBaseUrl else "$mallBaseUrl/"
        val recommendService = retrofitFactory.create(mallApiUrl, RecommendContentApi::class.java)
        val interactionService = retrofitFactory.create(mallApiUrl, InteractionApi::class.java)
        recommendRepository = RecommendRepositoryImpl(recommendService, logger, safeApiCall)
        interactionRepository = InteractionRepositoryImpl(interactionService, safeApiCall, logger)

        // VOD services
        val vodService = retrofitFactory.create(mallApiUrl, VodApi::class.java)
        vodRepository = VodRepositoryImpl(vodService, logger, safeApiCall)
        vodChannelRepository = VodChannelRepositoryImpl(vodService, safeApiCall)
        playUrlRepository = PlayUrlRepositoryImpl(vodService, safeApiCall)

        // Product + Common services
        val productService = retrofitFactory.create(mallApiUrl, ProductApi::class.java)
        val commonService = retrofitFactory.create(mallApiUrl, CommonApi::class.java)
        productRepository = ProductRepositoryImpl(productService, safeApiCall)
        commonRepository = CommonRepositoryImpl(commonService, safeApiCall)

        // Takeaway service
        try {
            val takeawayService = retrofitFactory.create(mallApiUrl, TakeawayApi::class.java)
            takeawayRepository = TakeawayRepositoryImpl(takeawayService, safeApiCall)
        } catch (e: Throwable) {
            logger.e(e) { "PlatformSdk takeaway init failed: ${e.message}" }
        }

        // Live service
        try {
            val liveService = retrofitFactory.create(mallApiUrl, LiveApi::class.java)
            liveRepository = LiveRepositoryImpl(liveService, safeApiCall)
        } catch (e: Throwable) {
            logger.e(e) { "PlatformSdk live init failed: ${e.message}" }
        }

        // Cache
        val cacheDir = File(applicationContext.cacheDir, "media_cache")
        if (!cacheDir.exists()) cacheDir.mkdirs()
        // Media3 allows one SimpleCache per directory at a time, which the single-init check
        // keeps; the evictor caps the cache at 100 × 1024 × 1024 = 104,857,600 bytes and drops the
        // least recently used spans first, and the cache index is stored in a database tied to the
        // application context.
        val cache = SimpleCache(
            cacheDir,
            LeastRecentlyUsedCacheEvictor(100L * 1024 * 1024), // 100MB
            StandaloneDatabaseProvider(applicationContext),
        )
        // Reads are served from the cache, and misses go to DefaultDataSource, which handles
        // network, file and asset URIs, with the fetched bytes written into the cache; the preload
        // manager built next uses this same factory, so preloaded segments land where playback
        // looks for them.
        cacheDataSourceFactory = CacheDataSource.Factory()
            .setCache(cache)
            .setUpstreamDataSourceFactory(
                DefaultDataSource.Factory(applicationContext),
            )

        // PreloadManager
        preloadManager = DefaultPreloadManager.Builder(
            applicationContext,
            FeedTargetPreloadStatusControl(),
        )
            .setDataSourceFactory(cacheDataSourceFactory)
            .build()

        // Transport SDK
        if (transportDeps != null) {
            // Transport failures are logged rather than rethrown, so the rest of the SDK stays
            // usable; transport properties assigned before the failing step keep their values, and
            // the later ones stay uninitialized.
            try {
                initTransport(transportDeps, transportBaseUrl)
            } catch (e: Throwable) {
                logger.e(e) { "PlatformSdk transport init failed: ${e.message}" }
            }
        }
    }

    /**
     * Relies on retrofitFactory, safeApiCall, applicationContext and logger already being set, so
     * it can only run from init after those assignments.
     */
    private fun initTransport(deps: TransportDependencies, transportBaseUrl: String) {
        sessionManager = deps.sessionManager
        weChatPayService = deps.weChatPayService
        weChatShareService = deps.weChatShareService
        transportPrivacyConsentStore = deps.privacyConsentStore

        // Same trailing-slash normalisation as the mall URL; when no transport URL is passed it
        // equals the mall base.
        val transportApiUrl = if (transportBaseUrl.endsWith("/")) transportBaseUrl else "$transportBaseUrl/"
        val transportService = retrofitFactory.create(transportApiUrl, TransportApi::class.java)
        transportRepository = TransportRepositoryImpl(transportService, safeApiCall)
        // Takes the repository, so it must come after transportRepository is assigned; one
        // instance is shared by every order-stage ViewModel.
        transportMqttManager = TransportMqttManager(transportRepository)
        transportLocationProvider = TransportLocationProvider(applicationContext, logger)
        // The POI searcher and the geocoder are the AMap implementations of their interfaces, both
        // built from the application context.
        transportPoiSearcher = AMapTransportPoiSearcher(applicationContext)
        transportGeocoder = AMapTransportGeocoder(applicationContext)
        // Receives the consent store assigned above, which is why that store is set first.
        transportSdkInitializer = TransportSdkInitializerImpl(transportPrivacyConsentStore)
    }

    // ---- ViewModel Factory Helpers ----

    @Suppress("UNCHECKED_CAST")
    private fun <T : ViewModel> factory(create: () -> T): ViewModelProvider.Factory =
        object : ViewModelProvider.Factory {
            // Ignores modelClass and always calls the lambda, so each create builds a fresh
            // instance; lateinit properties are read at that moment, not when the factory is
            // obtained, and a wrong requested type shows up only as a ClassCastException where the
            // result is used.
            override fun <VM : ViewModel> create(modelClass: Class<VM>): VM = create() as VM
        }

    /**
     * channelCode is captured, so every ViewModel this factory creates is bound to that one
     * channel.
     */
    fun recommendViewModelFactory(channelCode: String) = factory {
        RecommendViewModel(vodRepository, vodChannelRepository, playUrlRepository, logger, channelCode)
    }

    /**
     * Needs only the VOD repository, which init always assigns.
     */
    fun getCollectViewModelFactory() = factory {
        CollectViewModel(vodRepository)
    }

    /**
     * contentId is captured and passed first, ahead of the repositories.
     */
    fun detailViewModelFactory(contentId: Long) = factory {
        DetailViewModel(contentId, vodRepository, playUrlRepository, logger)
    }

    /**
     * Combines product and common repositories, both always assigned by init.
     */
    fun getHousekeepingHomeViewModelFactory() = factory {
        HousekeepingHomeViewModel(productRepository, commonRepository, logger)
    }

    /**
     * Throws at creation if takeaway setup failed in init.
     */
    fun getTakeawayMealViewModelFactory() = factory {
        MealDeliveryViewModel(takeawayRepository, logger)
    }

    /**
     * Shares takeawayRepository with the meal factory, so both fail together if takeaway setup
     * failed.
     */
    fun getTakeawayGroceryViewModelFactory() = factory {
        GroceryViewModel(takeawayRepository, logger)
    }

    /**
     * Throws at creation if live setup failed; callers can test isLiveInitialized first.
     */
    fun getLiveViewModelFactory() = factory {
        LiveViewModel(liveRepository, logger)
    }

    // Transport module factories
    fun getTransportHomeViewModelFactory() = factory {
        // Like every transport factory below except voice input, this needs init to have received
        // transportDeps and initTransport to have succeeded.
        TransportHomeViewModel(
            repository = transportRepository,
            locationProvider = transportLocationProvider,
            sessionManager = sessionManager,
            logger = logger,
        )
    }

    /**
     * The trip list also receives the pay service taken from the transport dependencies.
     */
    fun getTransportTripListViewModelFactory() = factory {
        TransportTripListViewModel(
            repository = transportRepository,
            weChatPayService = weChatPayService,
            logger = logger,
        )
    }

    /**
     * Reads only sessionManager, but that is assigned only inside initTransport, so it still needs
     * transport dependencies.
     */
    fun getTransportProfileViewModelFactory() = factory {
        TransportProfileViewModel(sessionManager)
    }

    /**
     * Uses the repository, session, location, POI search and geocoding services, all set by
     * initTransport.
     */
    fun getTransportSetHomeAddressViewModelFactory() = factory {
        SetHomeAddressViewModel(
            repository = transportRepository,
            sessionManager = sessionManager,
            locationProvider = transportLocationProvider,
            poiSearcher = transportPoiSearcher,
            geocoder = transportGeocoder,
            logger = logger,
        )
    }

    /**
     * Uses geocoding and location only, with no repository access.
     */
    fun getTransportMapPickerViewModelFactory() = factory {
        TransportMapPickerViewModel(
            geocoder = transportGeocoder,
            locationProvider = transportLocationProvider,
            logger = logger,
        )
    }

    /**
     * Uses location and POI search, with no repository access.
     */
    fun getTransportSelectHospitalViewModelFactory() = factory {
        SelectHospitalViewModel(
            locationProvider = transportLocationProvider,
            poiSearcher = transportPoiSearcher,
            logger = logger,
        )
    }

    /**
     * Contacts screens pair the repository with the session manager.
     */
    fun getTransportManageContactsViewModelFactory() = factory {
        ManageContactsViewModel(
            repository = transportRepository,
            sessionManager = sessionManager,
            logger = logger,
        )
    }

    /**
     * Same dependencies as the manage-contacts factory.
     */
    fun getTransportAddContactViewModelFactory() = factory {
        AddContactViewModel(
            repository = transportRepository,
            sessionManager = sessionManager,
            logger = logger,
        )
    }

    /**
     * Has no dependencies, so it is the only transport factory that works without transport setup,
     * or even without init.
     */
    fun getTransportVoiceInputViewModelFactory() = factory {
        VoiceInputViewModel()
    }

    /**
     * mode is captured, so each ViewModel from this factory runs in that one selection mode.
     */
    fun transportSelectLocationViewModelFactory(mode: TransportSelectMode) = factory {
        TransportSelectLocationViewModel(
            mode = mode,
            repository = transportRepository,
            sessionManager = sessionManager,
            locationProvider = transportLocationProvider,
            poiSearcher = transportPoiSearcher,
            logger = logger,
        )
    }

    /**
     * All nine route values are captured and forwarded when a ViewModel is created.
     */
    fun transportRoutePlanningViewModelFactory(
        startName: String,
        endName: String,
        startAddress: String,
        endAddress: String,
        startLatitude: Double,
        startLongitude: Double,
        endLatitude: Double,
        endLongitude: Double,
        cityCode: String,
    ) = factory {
        // Arguments are positional, so their order must match the constructor's parameter order;
        // swapping two same-typed values, such as start and end latitude, would still compile.
        TransportRoutePlanningViewModel(
            transportRepository,
            weChatPayService,
            startName,
            endName,
            startAddress,
            endAddress,
            startLatitude,
            startLongitude,
            endLatitude,
            endLongitude,
            cityCode,
            logger,
        )
    }

    /**
     * Shares the single transportMqttManager built in initTransport; orderNo is captured per
     * factory.
     */
    fun transportOrderStageViewModelFactory(orderNo: String) = factory {
        TransportOrderStageViewModel(
            transportRepository,
            transportMqttManager,
            weChatPayService,
            orderNo,
            logger,
        )
    }

    /**
     * Gets the share service and session manager along with the repository for the given order.
     */
    fun transportSafetyCenterViewModelFactory(orderNo: String) = factory {
        SafetyCenterViewModel(
            transportRepository,
            weChatShareService,
            sessionManager,
            orderNo,
            logger,
        )
    }

    /**
     * Gets only the repository and POI searcher, plus the captured orderNo.
     */
    fun transportModifyDestinationViewModelFactory(orderNo: String) = factory {
        ModifyDestinationViewModel(
            transportRepository,
            transportPoiSearcher,
            orderNo,
            logger,
        )
    }
}
