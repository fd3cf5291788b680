/*
 * Renders one full-screen entry of a recommendation feed and handles its playback, likes, collects
 * and article sheet. The setup function copies the item prop into a local ref and derives display
 * values from it through computed properties. It returns a render function that shows a video, an
 * image swiper, a single image or an empty placeholder. Taps and the like and collect actions
 * update the local copy, then emit "itempatch" so the listener can apply the same change. The
 * isActive prop drives playback through a watcher, and most interactions do nothing while the
 * entry is inactive.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.extapi.createVideoContext
import io.dcloud.uniapp.extapi.showToast
import io.dcloud.uniapp.vue.*
import io.dcloud.uniapp.vue.shared.*
import io.dcloud.uts.*
import io.dcloud.uts.Map

import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions
import uts.sdk.modules.DCloudUniVideo.VideoContext

/**
 * Component instance type; its four props are delegated to `$props`, and the setup function in the
 * companion holds the logic and the rendering.
 */
open class GenComponentsRecommendRecommendFeedItem : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins) {}
    /**
     * Nullable feed entry; apart from the watcher that copies it, every derived value reads the
     * local copy rather than this prop.
     */
    open var item: RecommendItem? by `$props`
    /**
     * Whether this entry is the visible one; it gates taps, the action bar, the play overlay,
     * autoplay, the article buttons and the playback watcher.
     */
    open var isActive: Boolean by `$props`
    /**
     * Position in the feed, default -1; a negative value blocks emitPatch, and any value of 0 or
     * less turns on the start hint.
     */
    open var itemIndex: Number by `$props`
    /**
     * Total feed size, default 0; together with itemIndex it decides whether this is the last
     * entry, e.g. feedLength 5 with itemIndex 4 marks the end.
     */
    open var feedLength: Number by `$props`
    companion object {
        @Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
        var setup: (__props: GenComponentsRecommendRecommendFeedItem) -> Any? = fun(__props): Any? {
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenComponentsRecommendRecommendFeedItem
            val _cache = __ins.renderCache
            // Forwards to the instance so handlers can emit the events declared in emits.
            fun emit(event: String, vararg args: Any?) {
                __ins.emit(event, *args)
            }
            // Flipped by onToggleExpand for non-article items; reset whenever a new item arrives.
            val isExpanded = ref(false)
            // Bound two-way to the bottom popup's modelValue.
            val isArticleSheetOpen = ref(false)
            // true while the video is paused; shows the play button overlay
            val isVideoPaused = ref(false)
            // Working copy of the item prop; patches are applied here first, so a like or collect
            // shows before the listener reacts.
            val localItem = ref(null as RecommendItem?)
            // Proxy passed to createVideoContext so the video is looked up within this component.
            val instance = getCurrentInstance()!!.proxy
            // Double-tap window in milliseconds; it is also the delay before a single tap counts
            // as a playback toggle.
            val mediaTapResetMs: Number = 280
            // Timestamp of a pending first tap, or 0 when no tap is waiting.
            var lastMediaTapTs: Number = 0
            // Id of the pending single-tap timer, or 0 when none is scheduled.
            var mediaTapTimerId: Number = 0
            // Runs immediately and again on each new item. It replaces the local copy and resets
            // expansion, the article sheet and the paused flag, so state from the previous item
            // never carries over.
            watch(fun(): RecommendItem? {
                return __props.item
            }
            , fun(value: RecommendItem?){
                localItem.value = value
                isExpanded.value = false
                isArticleSheetOpen.value = false
                isVideoPaused.value = false
            }
            , WatchOptions(immediate = true))
            // Each computed below returns false or an empty value when there is no item, so the
            // template can render before an item is set.
            val isVideo = computed(fun(): Boolean {
                return if (localItem.value != null) {
                    isRecommendVideo(localItem.value!!)
                } else {
                    false
                }
            }
            )
            // Article items get the call-to-action button, and onToggleExpand opens the sheet for
            // them.
            val isArticle = computed(fun(): Boolean {
                return if (localItem.value != null) {
                    isRecommendArticle(localItem.value!!)
                } else {
                    false
                }
            }
            )
            // Empty when there is no item; a non-empty URL is one of the two conditions for
            // hasVideoSource.
            val videoUrl = computed(fun(): String {
                if (localItem.value == null) {
                    return ""
                }
                return resolveRecommendVideoUrl(localItem.value!!)
            }
            )
            // Single switch for the video branch in the template and for every playback call; an
            // item classed as video but with an empty URL falls back to the image branches.
            val hasVideoSource = computed(fun(): Boolean {
                return isVideo.value && videoUrl.value.length > 0
            }
            )
            // First resolved image URL, used as the video poster and as the lone image; empty when
            // the list is empty.
            val coverImage = computed(fun(): String {
                if (localItem.value == null) {
                    return ""
                }
                val urls = resolveRecommendImageUrls(localItem.value!!)
                if (urls.length > 0) {
                    return urls[0]
                }
                return ""
            }
            )
            // Full image list; more than one entry selects the swiper.
            val feedImageUrls = computed(fun(): UTSArray<String> {
                if (localItem.value == null) {
                    return UTSArray<String>()
                }
                return resolveRecommendImageUrls(localItem.value!!)
            }
            )
            // Element id shared by the video element and createVideoContext, so both take it from
            // here; e.g. communityId 42 gives "recommend-feed-video-42".
            val feedVideoId = computed(fun(): String {
                if (localItem.value == null) {
                    return "recommend-feed-video"
                }
                return "recommend-feed-video-" + localItem.value!!.communityId.toString(10)
            }
            )
            // Empty category, description and source texts hide their rows in the template, while
            // the title row is rendered whenever an item exists.
            val categoryDisplayText = computed(fun(): String {
                if (localItem.value == null) {
                    return ""
                }
                return resolveRecommendCategoryName(localItem.value!!)
            }
            )
            val feedTitleText = computed(fun(): String {
                if (localItem.value == null) {
                    return ""
                }
                return resolveRecommendFeedTitle(localItem.value!!)
            }
            )
            val feedDescriptionText = computed(fun(): String {
                if (localItem.value == null) {
                    return ""
                }
                return resolveRecommendFeedDescription(localItem.value!!)
            }
            )
            val contentSourceText = computed(fun(): String {
                if (localItem.value == null) {
                    return ""
                }
                return resolveRecommendContentSource(localItem.value!!)
            }
            )
            // Prefers the item's raw "content" field read as a string and falls back to the feed
            // description when that is empty, so the article sheet still shows the description.
            val contentHtml = computed(fun(): String {
                if (localItem.value == null) {
                    return ""
                }
                val content = strOrEmpty(jsonField(localItem.value as Any, "content") as String?)
                if (content.length > 0) {
                    return content
                }
                return feedDescriptionText.value
            }
            )
            // Converted nodes for the rich-text view; an empty result shows placeholder text
            // instead.
            val contentNodes = computed(fun(): String {
                return resolveRecommendRichNodes(contentHtml.value)
            }
            )
            // True at index 0 and for the default -1, which dims and disables the sheet's previous
            // button.
            val shouldShowStartHint = computed(fun(): Boolean {
                return __props.itemIndex <= 0
            }
            )
            // True when the feed is empty or this is the last index; e.g. with feedLength 5, index
            // 4 gives true and index 3 gives false.
            val shouldShowEndHint = computed(fun(): Boolean {
                return __props.feedLength <= 0 || __props.itemIndex >= __props.feedLength - 1
            }
            )
            // Looks the context up on every call with the current feedVideoId, so it follows item
            // changes; callers handle a null result with safe calls.
            fun gen_getVideoContext_fn(): VideoContext? {
                return createVideoContext(feedVideoId.value, instance)
            }
            val getVideoContext = ::gen_getVideoContext_fn
            // Applies a patch locally and then notifies the listener. It does nothing without an
            // item or when itemIndex is negative, so an entry that has no place in a feed never
            // emits.
            fun gen_emitPatch_fn(patch: RecommendItemPatch) {
                if (localItem.value == null) {
                    return
                }
                if (__props.itemIndex < 0) {
                    return
                }
                // Converted once, so the same object is applied to the local copy and sent in the
                // event.
                val patchObj = patch.toJsonObject()
                localItem.value = patchRecommendItem(localItem.value!!, patchObj)
                // The payload carries the index, the patch object and the communityId read after
                // patching.
                emit("itempatch", _uO("index" to __props.itemIndex, "patch" to patchObj, "communityId" to localItem.value!!.communityId).toJsonObject())
            }
            val emitPatch = ::gen_emitPatch_fn
            // Shared by the double tap and the like button; trackName only labels the tracking
            // event.
            fun gen_toggleLikeCore_fn(trackName: String): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    if (localItem.value == null) {
                        return@w
                    }
                    // Stops when requireSdkLogin returns false, before any tracking or request.
                    if (!requireSdkLogin()) {
                        return@w
                    }
                    val communityId = localItem.value!!.communityId
                    // A null isLiked counts as not liked.
                    val prev = localItem.value!!.isLiked == true
                    trackRecommendEvent("interact", trackName, _uO("communityId" to communityId, "prev" to prev))
                    // When toggleLike yields null, a flip is assumed and next becomes !prev.
                    var next = await(toggleLike(communityId))
                    if (next == null) {
                        next = !prev
                    }
                    // Example: startCount 10, prev false, next true gives 11; if the result equals
                    // prev the count stays 10; a missing count starts from 0.
                    val baseCount = numOr(localItem.value!!.startCount, 0)
                    var countDelta = 0
                    if (prev != next) {
                        countDelta = if (next) 1 else -1
                    }
                    emitPatch(RecommendItemPatch(isLiked = next, startCount = baseCount + countDelta))
                }
                )
            }
            val toggleLikeCore = ::gen_toggleLikeCore_fn
            // Cancels a pending single-tap timer and forgets the first tap; called before each new
            // timer, on a double tap and on unmount.
            fun gen_clearMediaTapTimer_fn() {
                if (mediaTapTimerId > 0) {
                    clearTimeout(mediaTapTimerId)
                    mediaTapTimerId = 0
                }
                lastMediaTapTs = 0
            }
            val clearMediaTapTimer = ::gen_clearMediaTapTimer_fn
            // Driven by the isActive watcher: it plays on activation and pauses on deactivation,
            // and mirrors the result into isVideoPaused. Without a video source it returns and
            // leaves the paused flag as it was.
            fun gen_controlPlayback_fn(active: Boolean) {
                if (!hasVideoSource.value) {
                    return
                }
                val ctx = getVideoContext()
                if (active) {
                    ctx?.play()
                    isVideoPaused.value = false
                    return
                }
                ctx?.pause()
                isVideoPaused.value = true
            }
            val controlPlayback = ::gen_controlPlayback_fn
            // Chooses play or pause from isVideoPaused rather than asking the player; onPlay and
            // onPause keep that flag in step with the player's own events. It does nothing for an
            // inactive entry or one without video.
            fun gen_toggleVideoPlayback_fn() {
                if (!hasVideoSource.value || !__props.isActive) {
                    return
                }
                val ctx = getVideoContext()
                if (isVideoPaused.value) {
                    ctx?.play()
                    isVideoPaused.value = false
                } else {
                    ctx?.pause()
                    isVideoPaused.value = true
                }
            }
            val toggleVideoPlayback = ::gen_toggleVideoPlayback_fn
            // A second tap within mediaTapResetMs likes the item; a single tap toggles playback once the window has passed.
            fun gen_onFeedItemTap_fn() {
                // Inactive entries ignore taps; the tap layer is also rendered only while active.
                if (!__props.isActive || localItem.value == null) {
                    return
                }
                val now = Date.now()
                // Trace: a first tap at 1000 stores 1000 and schedules a timer for 1280. A tap at
                // 1200 is within 280 ms, so the timer is cancelled and the like toggles with no
                // playback change. A tap at 1300 comes after the timer has already toggled
                // playback and reset the timestamp, so it starts a new pair.
                if (lastMediaTapTs > 0 && now - lastMediaTapTs <= mediaTapResetMs) {
                    clearMediaTapTimer()
                    toggleLikeCore("double_tap_like")
                    return
                }
                // Drops any stale timer before recording this tap as the first of a possible pair.
                clearMediaTapTimer()
                lastMediaTapTs = now
                // If the window passes without a second tap, the tap state is cleared and a video
                // toggles playback; for image items the timer only resets the state.
                mediaTapTimerId = setTimeout(fun(){
                    mediaTapTimerId = 0
                    lastMediaTapTs = 0
                    if (hasVideoSource.value) {
                        toggleVideoPlayback()
                    }
                }
                , mediaTapResetMs) as Number
            }
            val onFeedItemTap = ::gen_onFeedItemTap_fn
            // Like-button handler; awaits the shared core with its own tracking label.
            fun gen_onToggleLike_fn(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend {
                    await(toggleLikeCore("like_click"))
                }
                )
            }
            val onToggleLike = ::gen_onToggleLike_fn
            // Player event callback; it keeps the paused flag right when playback starts outside
            // the toggle methods, e.g. through autoplay.
            fun gen_onVideoPlay_fn() {
                isVideoPaused.value = false
            }
            val onVideoPlay = ::gen_onVideoPlay_fn
            // Player event callback; it marks the video paused whatever caused the pause, which
            // shows the play overlay on an active entry.
            fun gen_onVideoPause_fn() {
                isVideoPaused.value = true
            }
            val onVideoPause = ::gen_onVideoPause_fn
            // Clears the pending tap timer so its callback does not fire after the component is
            // unmounted.
            onUnmounted(fun(){
                clearMediaTapTimer()
            }
            )
            // Same steps as toggleLikeCore, applied to the collect flag and collectCount: login
            // check, tracking, request, a null result treated as a flip, and the count moved by
            // one only when the flag changes.
            fun gen_onToggleCollect_fn(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    if (localItem.value == null) {
                        return@w
                    }
                    if (!requireSdkLogin()) {
                        return@w
                    }
                    val communityId = localItem.value!!.communityId
                    val prev = localItem.value!!.isCollected == true
                    trackRecommendEvent("interact", "collect_click", _uO("communityId" to communityId, "prev" to prev))
                    var next = await(toggleCollect(communityId))
                    if (next == null) {
                        next = !prev
                    }
                    val baseCount = numOr(localItem.value!!.collectCount, 0)
                    val nextCount = if (prev != next) {
                        baseCount + (if (next) 1 else -1)
                    } else {
                        baseCount
                    }
                    emitPatch(RecommendItemPatch(isCollected = next, collectCount = nextCount))
                }
                )
            }
            val onToggleCollect = ::gen_onToggleCollect_fn
            // Not immediate, so only changes of isActive after setup reach controlPlayback; the
            // first play comes from the video's autoplay attribute, which is bound to isActive.
            watch(fun(): Boolean {
                return __props.isActive
            }
            , fun(active: Boolean){
                controlPlayback(active)
            }
            )
            fun gen_openArticleSheet_fn() {
                isArticleSheetOpen.value = true
            }
            val openArticleSheet = ::gen_openArticleSheet_fn
            fun gen_closeArticleSheet_fn() {
                isArticleSheetOpen.value = false
            }
            val closeArticleSheet = ::gen_closeArticleSheet_fn
            // Emits a delta of -1 only while active and not at the start, the same condition that
            // dims the button.
            fun gen_onArticleSheetPrev_fn() {
                if (!__props.isActive || shouldShowStartHint.value) {
                    return
                }
                emit("articlenav", _uO("delta" to -1).toJsonObject())
            }
            val onArticleSheetPrev = ::gen_onArticleSheetPrev_fn
            // Counterpart of the previous handler, using the end hint; at the last index the
            // button is dimmed and the tap is ignored.
            fun gen_onArticleSheetNext_fn() {
                if (!__props.isActive || shouldShowEndHint.value) {
                    return
                }
                emit("articlenav", _uO("delta" to 1).toJsonObject())
            }
            val onArticleSheetNext = ::gen_onArticleSheetNext_fn
            // Article items open the sheet instead of expanding; other items flip isExpanded.
            fun gen_onToggleExpand_fn() {
                if (isArticle.value) {
                    openArticleSheet()
                    return
                }
                isExpanded.value = !isExpanded.value
            }
            val onToggleExpand = ::gen_onToggleExpand_fn
            // Marks the video paused so the play overlay shows, then emits videoended with no
            // payload.
            fun gen_onVideoEnded_fn() {
                isVideoPaused.value = true
                emit("videoended")
            }
            val onVideoEnded = ::gen_onVideoEnded_fn
            // Shows a toast with no icon; playback state is left unchanged.
            fun gen_onVideoError_fn() {
                showToast(ShowToastOptions(title = "视频加载失败", icon = "none"))
            }
            val onVideoError = ::gen_onVideoError_fn
            // Render function, re-run when any ref or computed it reads changes.
            return fun(): Any? {
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass)
                val _component_cl_icon = resolveEasyComponent("cl-icon", GenUniModulesCoolUiComponentsClIconClIconClass)
                val _component_rich_text = resolveComponent("rich-text")
                val _component_cl_popup = resolveEasyComponent("cl-popup", GenUniModulesCoolUiComponentsClPopupClPopupClass)
                // Children in order: media, tap layer, play overlay, gradient mask, info block,
                // action bar and article popup; the z-index values in styles0 set which of them
                // sit on top.
                return _cE("view", _uM("class" to "recommend-feed-item"), _uA(
                    if (isTrue(hasVideoSource.value)) {
                        // Autoplay follows isActive so the visible entry starts on its own; native
                        // controls and the center play button are off because the tap layer and
                        // the overlay do their work.
                        _cE("video", _uM("key" to 0, "id" to feedVideoId.value, "class" to "recommend-feed-item__video", "src" to videoUrl.value, "poster" to coverImage.value, "controls" to false, "show-center-play-btn" to false, "autoplay" to _ctx.isActive, "object-fit" to "contain", "onPlay" to onVideoPlay, "onPause" to onVideoPause, "onEnded" to onVideoEnded, "onError" to onVideoError), null, 40, _uA(
                            "id",
                            "src",
                            "poster",
                            "autoplay"
                        ))
                    } else {
                        if (feedImageUrls.value.length > 1) {
                            // Indicator dots are bound to length > 1, which always holds inside
                            // this branch.
                            _cE("swiper", _uM("key" to 1, "class" to "recommend-feed-item__swiper", "circular" to false, "indicator-dots" to (feedImageUrls.value.length > 1), "indicator-color" to "rgba(255,255,255,0.35)", "indicator-active-color" to "#ffffff"), _uA(
                                _cE(Fragment, null, RenderHelpers.renderList(feedImageUrls.value, fun(imgUrl, index, __index, _cached): Any {
                                    return _cE("swiper-item", _uM("key" to index), _uA(
                                        _cE("image", _uM("class" to "recommend-feed-item__image", "src" to imgUrl, "mode" to "aspectFit"), null, 8, _uA(
                                            "src"
                                        ))
                                    ))
                                }
                                ), 128)
                            ), 8, _uA(
                                "indicator-dots"
                            ))
                        } else {
                            if (coverImage.value.length > 0) {
                                _cE("image", _uM("key" to 2, "class" to "recommend-feed-item__image", "src" to coverImage.value, "mode" to "aspectFit"), null, 8, _uA(
                                    "src"
                                ))
                            } else {
                                _cE("view", _uM("key" to 3, "class" to "recommend-feed-item__empty"), _uA(
                                    _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-white")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA<Any>("\u6682\u65E0\u5185\u5BB9")
                                    }
                                    ), "_" to 1))
                                ))
                            }
                        }
                    }
                    ,
                    if (isTrue(_ctx.isActive)) {
                        // Full-size layer above the media that takes taps for play and pause and
                        // for the double-tap like.
                        _cE("view", _uM("key" to 4, "class" to "recommend-feed-item__tap-layer", "onClick" to onFeedItemTap))
                    } else {
                        _cC("v-if", true)
                    }
                    ,
                    if (isTrue(hasVideoSource.value && isVideoPaused.value && _ctx.isActive)) {
                        _cE("view", _uM("key" to 5, "class" to "recommend-feed-item__play-btn"), _uA(
                            _cV(_component_cl_icon, _uM("name" to "play-circle-fill", "size" to 80, "color" to "rgba(255,255,255,0.92)"))
                        ))
                    } else {
                        _cC("v-if", true)
                    }
                    ,
                    _cE("view", _uM("class" to "recommend-feed-item__mask")),
                    if (localItem.value != null) {
                        // Info block shown whenever an item is present; its style ignores pointer
                        // events except on the article call-to-action.
                        _cE("view", _uM("key" to 6, "class" to "recommend-feed-item__info"), _uA(
                            if (isTrue(isArticle.value && _ctx.isActive)) {
                                // Article call-to-action, shown only while active; the stop
                                // modifier keeps its click from propagating.
                                _cE("view", _uM("key" to 0, "class" to "recommend-feed-item__article-cta", "onClick" to withModifiers(openArticleSheet, _uA(
                                    "stop"
                                ))), _uA(
                                    _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-white font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA<Any>("\u70B9\u51FB\u67E5\u770B\u56FE\u6587\u8BE6\u60C5")
                                    }
                                    ), "_" to 1))
                                ))
                            } else {
                                _cC("v-if", true)
                            }
                            ,
                            if (categoryDisplayText.value.length > 0) {
                                _cE("view", _uM("key" to 1, "class" to "recommend-feed-item__category"), _uA(
                                    _cV(_component_cl_text, _uM("size" to 13, "pt" to _uO("className" to "text-white font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA<Any>("# " + _tD(categoryDisplayText.value))
                                    }
                                    ), "_" to 1))
                                ))
                            } else {
                                _cC("v-if", true)
                            }
                            ,
                            _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-white font-bold mb-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA<Any>(_tD(feedTitleText.value))
                            }
                            ), "_" to 1)),
                            if (feedDescriptionText.value.length > 0) {
                                _cV(_component_cl_text, _uM("key" to 2, "ellipsis" to "", "lines" to 2, "size" to 14, "pt" to _uO("className" to "text-white opacity-90")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA<Any>(_tD(feedDescriptionText.value))
                                }
                                ), "_" to 1))
                            } else {
                                _cC("v-if", true)
                            }
                            ,
                            if (contentSourceText.value.length > 0) {
                                _cE("view", _uM("key" to 3, "class" to "recommend-feed-item__source"), _uA(
                                    _cE("image", _uM("class" to "recommend-feed-item__voice-icon", "src" to unref(RECOMMEND_IMAGES).voice, "mode" to "widthFix"), null, 8, _uA(
                                        "src"
                                    )),
                                    _cV(_component_cl_text, _uM("size" to 12, "pt" to _uO("className" to "text-white opacity-60")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA<Any>("\u6765\u6E90\uFF1A" + _tD(contentSourceText.value))
                                    }
                                    ), "_" to 1))
                                ))
                            } else {
                                _cC("v-if", true)
                            }
                        ))
                    } else {
                        _cC("v-if", true)
                    }
                    ,
                    if (isTrue(_ctx.isActive && localItem.value != null)) {
                        // Like and collect action bar, only for the active entry with an item; its
                        // like and collect events go to the handlers above.
                        _cV(unref(GenComponentsRecommendRecommendFeedActionsClass), _uM("key" to 7, "item" to localItem.value, "onLike" to onToggleLike, "onCollect" to onToggleCollect), null, 8, _uA(
                            "item"
                        ))
                    } else {
                        _cC("v-if", true)
                    }
                    ,
                    _cV(_component_cl_popup, _uM("modelValue" to isArticleSheetOpen.value, "onUpdate:modelValue" to fun(`$event`: Boolean){
                        isArticleSheetOpen.value = `$event`
                    }
                    , "direction" to "bottom"), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                        return _uA<Any>(
                            _cE("view", _uM("class" to "recommend-feed-item__sheet"), _uA(
                                _cE("view", _uM("class" to "recommend-feed-item__sheet-head"), _uA(
                                    _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-mall-title font-bold flex-1")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA<Any>(_tD(feedTitleText.value))
                                    }
                                    ), "_" to 1)),
                                    _cE("view", _uM("class" to "recommend-feed-item__sheet-close", "onClick" to closeArticleSheet), _uA(
                                        _cV(_component_cl_icon, _uM("name" to "close-line", "size" to 20))
                                    ))
                                )),
                                _cE("scroll-view", _uM("class" to "recommend-feed-item__sheet-scroll", "direction" to "vertical"), _uA(
                                    if (contentNodes.value.length > 0) {
                                        _cV(_component_rich_text, _uM("key" to 0, "mode" to "web", "nodes" to contentNodes.value), null, 8, _uA(
                                            "nodes"
                                        ))
                                    } else {
                                        _cV(_component_cl_text, _uM("key" to 1, "size" to 15, "pt" to _uO("className" to "text-mall-secondary")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA<Any>("\u6682\u65E0\u8BE6\u60C5")
                                        }
                                        ), "_" to 1))
                                    }
                                )),
                                _cE("view", _uM("class" to "recommend-feed-item__sheet-footer"), _uA(
                                    _cE("view", _uM("class" to _nC(_uA(
                                        "recommend-feed-item__sheet-nav",
                                        _uM("recommend-feed-item__sheet-nav--disabled" to shouldShowStartHint.value)
                                    )), "onClick" to onArticleSheetPrev), _uA(
                                        _cV(_component_cl_text, _uM("size" to 15, "pt" to _uO("className" to "text-mall-title")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA<Any>("\u4E0A\u4E00\u6761")
                                        }
                                        ), "_" to 1))
                                    ), 2),
                                    _cE("view", _uM("class" to _nC(_uA(
                                        "recommend-feed-item__sheet-nav",
                                        _uM("recommend-feed-item__sheet-nav--disabled" to shouldShowEndHint.value)
                                    )), "onClick" to onArticleSheetNext), _uA(
                                        _cV(_component_cl_text, _uM("size" to 15, "pt" to _uO("className" to "text-mall-title")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA<Any>("\u4E0B\u4E00\u6761")
                                        }
                                        ), "_" to 1))
                                    ), 2)
                                ))
                            ))
                        )
                    }
                    ), "_" to 1), 8, _uA(
                        "modelValue",
                        "onUpdate:modelValue"
                    ))
                ))
            }
        }
        var name = "recommend-feed-item"
        /**
         * Built once, on first access, from styles0.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                // Stacking order: tap layer 4, play button 5, mask 6, info 7. The play button,
                // mask and info ignore pointer events, so taps fall through to the tap layer,
                // except on the article call-to-action, which sets them back to auto.
                return _uM("recommend-feed-item" to _pS(_uM("height" to "100%", "width" to "100%", "backgroundColor" to "rgba(0,0,0,1)", "position" to "relative")), "recommend-feed-item__tap-layer" to _pS(_uM("position" to "absolute", "left" to 0, "right" to 0, "top" to 0, "bottom" to 0, "zIndex" to 4)), "recommend-feed-item__video" to _pS(_uM("width" to "100%", "height" to "100%")), "recommend-feed-item__image" to _pS(_uM("width" to "100%", "height" to "100%")), "recommend-feed-item__swiper" to _pS(_uM("width" to "100%", "height" to "100%")), "recommend-feed-item__empty" to _pS(_uM("width" to "100%", "height" to "100%", "alignItems" to "center", "justifyContent" to "center", "backgroundColor" to "#111111")), "recommend-feed-item__play-btn" to _pS(_uM("position" to "absolute", "left" to 0, "right" to 0, "top" to 0, "bottom" to 0, "zIndex" to 5, "alignItems" to "center", "justifyContent" to "center", "pointerEvents" to "none")), "recommend-feed-item__mask" to _pS(_uM("position" to "absolute", "left" to 0, "right" to 0, "bottom" to 0, "height" to "360rpx", "zIndex" to 6, "pointerEvents" to "none", "backgroundImage" to "linear-gradient(to top, rgba(0, 0, 0, 0.72), rgba(0, 0, 0, 0))", "backgroundColor" to "rgba(0,0,0,0)")), "recommend-feed-item__info" to _pS(_uM("position" to "absolute", "left" to 0, "right" to "120rpx", "bottom" to 0, "zIndex" to 7, "paddingTop" to "48rpx", "paddingRight" to "32rpx", "paddingBottom" to "120rpx", "paddingLeft" to "32rpx", "pointerEvents" to "none")), "recommend-feed-item__article-cta" to _pS(_uM("alignSelf" to "center", "paddingTop" to "16rpx", "paddingRight" to "32rpx", "paddingBottom" to "16rpx", "paddingLeft" to "32rpx", "borderTopLeftRadius" to "999rpx", "borderTopRightRadius" to "999rpx", "borderBottomRightRadius" to "999rpx", "borderBottomLeftRadius" to "999rpx", "backgroundImage" to "none", "backgroundColor" to "rgba(255,255,255,0.18)", "marginBottom" to "24rpx", "pointerEvents" to "auto")), "recommend-feed-item__category" to _pS(_uM("marginBottom" to "12rpx")), "recommend-feed-item__expand" to _pS(_uM("marginTop" to "12rpx")), "recommend-feed-item__source" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "marginTop" to "16rpx")), "recommend-feed-item__voice-icon" to _pS(_uM("width" to "24rpx", "height" to "24rpx", "marginRight" to "8rpx")), "recommend-feed-item__sheet" to _pS(_uM("backgroundImage" to "none", "backgroundColor" to "#f7f8fa", "borderTopLeftRadius" to "32rpx", "borderTopRightRadius" to "32rpx", "paddingTop" to "24rpx", "paddingRight" to "24rpx", "paddingBottom" to "48rpx", "paddingLeft" to "24rpx")), "recommend-feed-item__sheet-head" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "marginBottom" to "24rpx")), "recommend-feed-item__sheet-close" to _pS(_uM("paddingTop" to "8rpx", "paddingRight" to "8rpx", "paddingBottom" to "8rpx", "paddingLeft" to "8rpx")), "recommend-feed-item__sheet-footer" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "justifyContent" to "space-between", "marginTop" to "24rpx")), "recommend-feed-item__sheet-nav" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "alignItems" to "center", "justifyContent" to "center", "paddingTop" to "20rpx", "paddingRight" to 0, "paddingBottom" to "20rpx", "paddingLeft" to 0, "marginTop" to 0, "marginRight" to "8rpx", "marginBottom" to 0, "marginLeft" to "8rpx", "borderTopLeftRadius" to "12rpx", "borderTopRightRadius" to "12rpx", "borderBottomRightRadius" to "12rpx", "borderBottomLeftRadius" to "12rpx", "backgroundImage" to "none", "backgroundColor" to "#ffffff")), "recommend-feed-item__sheet-nav--disabled" to _pS(_uM("opacity" to 0.4)))
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        /**
         * The three events emitted above: videoended with no payload, and itempatch and articlenav
         * with a JSON object.
         */
        var emits: Map<String, Any?> = _uM("videoended" to null, "itempatch" to null, "articlenav" to null)
        /**
         * Defaults: item null, isActive false, itemIndex -1, feedLength 0; with them emitPatch
         * does nothing and both the start and end hints are on.
         */
        var props = _nP(_uM("item" to _uM("type" to "Object", "default" to null), "isActive" to _uM("type" to "Boolean", "default" to false), "itemIndex" to _uM("type" to "Number", "default" to -1), "feedLength" to _uM("type" to "Number", "default" to 0)))
        var propsNeedCastKeys = _uA(
            "item",
            "isActive",
            "itemIndex",
            "feedLength"
        )
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
