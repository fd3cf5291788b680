/*
 * Shows a vertical feed one item at a time in a three-page swiper whose middle page carries the
 * current item, while the parent owns the list and the current index. A swipe, or an auto-advance
 * after a video ends, becomes an index request sent up as "indexchange", as "refresh" above the
 * top, or as a toast past the end, with "loadmore" near the end. When the parent changes the index
 * or the list, a watcher rebuilds the three slots around the new index. It then snaps the swiper
 * back to the middle page without animation, so the next swipe in either direction starts from the
 * center.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.extapi.showToast
import io.dcloud.uniapp.runtime.UniSwiperAnimationFinishEvent
import io.dcloud.uniapp.vue.*
import io.dcloud.uts.*
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

open class GenComponentsRecommendRecommendVideoFeedList : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins) {}

    open var feedList: UTSArray<RecommendItem> by `$props`
    open var currentIndex: Number by `$props`
    open var pageVisible: Boolean by `$props`
    companion object {
        /**
         * Runs once per instance; state lives in the refs and closures below, and the returned
         * function renders from them on each update.
         */
        var setup: (GenComponentsRecommendRecommendVideoFeedList) -> Any? = fun(props: GenComponentsRecommendRecommendVideoFeedList): Any? {
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenComponentsRecommendRecommendVideoFeedList
            fun emit(event: String, vararg do_not_transform_spread: Any?) {
                __ins.emit(event, *do_not_transform_spread)
            }
            // swiper 固定三页，中间页承载当前条目
            val SWIPER_CENTER_INDEX: Number = 1
            val SWIPER_ANIM_DURATION: Number = 300
            // True while resetSwiperToCenter moves the swiper, so animation-finish callbacks
            // caused by that move are ignored.
            val isSwiperResetting = ref(false)
            // Set by onVideoEnded so the next page change counts as one step forward, whatever
            // page the swiper reports.
            val eventTriggerDown = ref(false)
            val swiperDuration = ref(SWIPER_ANIM_DURATION)
            val swiperCurrent = ref(SWIPER_CENTER_INDEX)
            // Placeholders only; the immediate watcher below replaces them during setup.
            val swiperItems = ref(_uA(
                FeedSwiperSlot(key = "slot-0", dataIndex = -1, item = null),
                FeedSwiperSlot(key = "slot-1", dataIndex = -1, item = null),
                FeedSwiperSlot(key = "slot-2", dataIndex = -1, item = null)
            ))
            val getItemAt = fun(index: Number): RecommendItem? {
                if (index >= 0 && index < props.feedList.length) {
                    return props.feedList[index]
                }
                return null
            }
            // Only the middle slot carries data, and its key includes the index. For example,
            // index 4 gives "slot-14", so a new item changes the middle key and the list
            // re-creates that swiper item instead of reusing it. Index -1 yields an empty middle
            // slot because getItemAt returns null.
            val buildSwiperItems = fun(index: Number): UTSArray<FeedSwiperSlot> {
                return _uA(
                    FeedSwiperSlot(key = "slot-0", dataIndex = -1, item = null),
                    FeedSwiperSlot(key = "slot-1" + index.toString(10), dataIndex = index, item = getItemAt(index)),
                    FeedSwiperSlot(key = "slot-2", dataIndex = -1, item = null)
                )
            }
            // Jumps to page 0 with zero duration, then to page 1 on the next tick, so current
            // really changes even when it already was 1. Duration and the resetting flag are
            // restored one tick later, after the jump has been applied.
            val resetSwiperToCenter = fun(){
                isSwiperResetting.value = true
                swiperDuration.value = 0
                swiperCurrent.value = 0
                nextTick(fun(){
                    swiperCurrent.value = SWIPER_CENTER_INDEX
                    nextTick(fun(){
                        swiperDuration.value = SWIPER_ANIM_DURATION
                        isSwiperResetting.value = false
                    }
                    )
                }
                )
            }
            // With an empty list the middle slot is emptied. Otherwise the update is skipped when
            // the middle slot already shows currentIndex, unless preserveCurrent is true, which
            // the watcher passes, so each parent change rebuilds and recenters.
            fun updateSwiperItems(preserveCurrent: Boolean = false){
                if (numberEquals(props.feedList.length, 0)) {
                    swiperItems.value = buildSwiperItems(-1)
                    nextTick(fun(){
                        resetSwiperToCenter()
                    }
                    )
                    return
                }
                val targetIndex = props.currentIndex
                if (!preserveCurrent && numberEquals(swiperItems.value[1].dataIndex, targetIndex)) {
                    return
                }
                swiperItems.value = buildSwiperItems(targetIndex)
                // A rebuild cancels any pending auto-advance.
                eventTriggerDown.value = false
                nextTick(fun(){
                    resetSwiperToCenter()
                }
                )
            }
            // Does not move the swiper for a valid index; the parent's new currentIndex reaches
            // the watcher, which recenters. For example, with total 10 and nextIndex 8 it emits
            // indexchange with index 8 and, since 8 >= 10 - 2, also loadmore. Out-of-range values
            // recenter at once instead.
            val commitIndexChange = fun(nextIndex: Number){
                val total = props.feedList.length
                if (nextIndex < 0) {
                    resetSwiperToCenter()
                    emit("refresh")
                    return
                }
                if (nextIndex >= total) {
                    resetSwiperToCenter()
                    showToast(ShowToastOptions(title = "已经到底了~", icon = "none"))
                    return
                }
                emit("indexchange", toJsonObject(_uO("index" to nextIndex)))
                if (nextIndex >= total - 2) {
                    emit("loadmore")
                }
            }
            // Direction comes from comparing the reported page with swiperCurrent, which nothing
            // here changes on a user swipe, so it still holds 1. Page 2 means next, page 0 means
            // previous, and anything else is ignored.
            val handleSwiperPageChange = fun(pageIndex: Number){
                val total = props.feedList.length
                if (numberEquals(total, 0)) {
                    return
                }
                // Auto-advance path: onVideoEnded set swiperCurrent to 2, so the equality check
                // below would swallow this event. Clearing the flag first limits it to one step.
                if (eventTriggerDown.value) {
                    eventTriggerDown.value = false
                    val nextIndex = props.currentIndex + 1
                    if (nextIndex >= total) {
                        showToast(ShowToastOptions(title = "已经到底了~", icon = "none"))
                        resetSwiperToCenter()
                        return
                    }
                    commitIndexChange(nextIndex)
                    return
                }
                if (numberEquals(pageIndex, swiperCurrent.value)) {
                    return
                }
                val currentIndex = props.currentIndex
                val nextIndex: Number
                if (numberEquals(pageIndex, 2) && numberEquals(swiperCurrent.value, SWIPER_CENTER_INDEX)) {
                    nextIndex = currentIndex + 1
                } else if (numberEquals(pageIndex, 0) && numberEquals(swiperCurrent.value, SWIPER_CENTER_INDEX)) {
                    nextIndex = currentIndex - 1
                } else {
                    return
                }
                commitIndexChange(nextIndex)
            }
            val SWIPER_FINISH_GAP_MS: Number = 250
            // Shared across calls; the start value 0 lets the first event through.
            var lastSwiperFinishTs: Number = 0
            val onSwiperAnimationFinish = fun(event: UniSwiperAnimationFinishEvent){
                // 复位过程中的中间状态回调直接跳过
                if (isSwiperResetting.value) {
                    return
                }
                // 防抖：避免同一事件（或相邻帧）重复触发导致多次索引变化
                val now = Date.now()
                if (now - lastSwiperFinishTs < SWIPER_FINISH_GAP_MS) {
                    return
                }
                lastSwiperFinishTs = now
                // 直接传原始 current，由 handleSwiperPageChange 判断方向
                handleSwiperPageChange(event.detail.current)
            }
            val onVideoEnded = fun(){
                // 播放结束后标记自动下滑，并切到下一页
                eventTriggerDown.value = true
                // Moving to page 2 animates the swiper down, and its finish event then takes the
                // eventTriggerDown branch.
                swiperCurrent.value = 2
            }
            val onItemPatch = fun(event: UTSJSONObject){
                emit("itempatch", event)
            }
            val onArticleNav = fun(payload: UTSJSONObject){
                val deltaValue = jsonField(payload, "delta")
                // A missing delta gives null, and 0 is the fallback, so the call does nothing.
                val delta = numOr(if (deltaValue != null) parseInt("" + deltaValue.toString_number_nullable(10)) else null, 0)
                if (numberEquals(delta, 0)) {
                    return
                }
                val nextIndex = props.currentIndex + delta
                // Unlike a swipe above the top, this only shows a toast and emits no refresh. An
                // index past the end is left to commitIndexChange, e.g. currentIndex 9, delta 1,
                // total 10 gives 10 and the end toast.
                if (nextIndex < 0) {
                    showToast(ShowToastOptions(title = "已经是第一条了", icon = "none"))
                    return
                }
                commitIndexChange(nextIndex)
            }
            // 父组件数据改变，跟随
            watch(_uA(fun(): Any? {
                return props.currentIndex
            }
            , fun(): Any? {
                return props.feedList
            }
            ), fun(){
                updateSwiperItems(preserveCurrent = true)
            }
            , WatchOptions(immediate = true))
            return fun(): Any? {
                // The bound current and duration are the only way code moves the swiper, and
                // animationfinish is the only swiper event handled.
                return _cE("swiper", _uM("class" to "recommend-video-feed-list", "vertical" to true, "current" to swiperCurrent.value, "circular" to false, "duration" to swiperDuration.value, "onAnimationfinish" to onSwiperAnimationFinish), _uA(
                    _cE(Fragment, null, RenderHelpers.renderList(swiperItems.value, fun(slot, index, __index, _cached): Any {
                        return _cE("swiper-item", _uM("key" to slot.key, "item-id" to slot.key, "class" to "recommend-video-feed-list__item"), _uA(
                            if (slot.item != null) {
                                // Only the middle slot is active, and only while pageVisible is
                                // true; empty side slots render a v-if placeholder instead.
                                _cV(unref(GenComponentsRecommendRecommendFeedItemClass), _uM("key" to 0, "item" to slot.item, "itemIndex" to slot.dataIndex, "feedLength" to _ctx.feedList.length, "isActive" to (numberEquals(index, 1) && _ctx.pageVisible), "onVideoended" to onVideoEnded, "onItempatch" to onItemPatch, "onArticlenav" to onArticleNav), null, 8, _uA(
                                    "item",
                                    "itemIndex",
                                    "feedLength",
                                    "isActive"
                                ))
                            } else {
                                _cC("v-if", true)
                            }
                        ), 8, _uA(
                            "item-id"
                        ))
                    }
                    ), 128)
                ), 40, _uA(
                    "current",
                    "duration"
                ))
            }
        }

        var name: String = "recommend-video-feed-list"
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
                return _uM("recommend-video-feed-list" to _pS(_uM("width" to "100%", "height" to "100%", "backgroundColor" to "#000000")), "recommend-video-feed-list__item" to _pS(_uM("width" to "100%", "height" to "100%")))
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        /**
         * indexchange carries an object with index, and itempatch forwards the child's payload
         * unchanged.
         */
        var emits: Map<String, Any?> = _uM("indexchange" to null, "loadmore" to null, "refresh" to null, "itempatch" to null)
        /**
         * Defaults: feedList is a new empty array per instance, currentIndex is 0, pageVisible is
         * true.
         */
        var props: Map<String, Map<String, Any?>> = _nP(_uM("feedList" to _uM("type" to "Array", "default" to fun(): UTSArray<RecommendItem> {
            return UTSArray()
        }
        ), "currentIndex" to _uM("type" to "Number", "default" to 0), "pageVisible" to _uM("type" to "Boolean", "default" to true)))
        var propsNeedCastKeys: UTSArray<String> = _uA(
            "feedList",
            "currentIndex",
            "pageVisible"
        )
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
