/*
 * Wraps a RecommendItem so that every field read and write passes through the uni-app reactive
 * hooks. The wrapped item is held in __v_raw. Each getter hands the raw value, the field name and
 * the readonly and shallow flags to _tRG, and returns what _tRG gives back. Each setter first asks
 * __v_canSet, then stores the new value on the raw item and reports the old and new values to
 * _tRS. __v_clone builds another wrapper over the same raw item with different flags, so all
 * wrappers of one item share its state.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS
import io.dcloud.uts.UTSArray

/**
 * Extends RecommendItem so it can be used wherever one is expected, and implements IUTSReactive
 * typed to the raw RecommendItem it wraps.
 */
class RecommendItemReactiveObject : RecommendItem, io.dcloud.uniapp.vue.IUTSReactive<RecommendItem> {
    /**
     * The plain item behind this wrapper; every overridden property below reads from and writes to
     * it.
     */
    override var __v_raw: RecommendItem
    /**
     * Set by the constructor and passed to _tRG on every read; __v_clone is how a wrapper with a
     * different value is made.
     */
    override var __v_isReadonly: Boolean
    /**
     * Passed to _tRG, together with the readonly flag, on every property read.
     */
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
    /**
     * The RecommendItem constructor needs every field, so the raw item's current values are passed
     * up. After that, the overridden properties send all access to __v_raw, so later changes made
     * directly on the raw item are still seen through this wrapper.
     */
    constructor(__v_raw: RecommendItem, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): super(communityId = __v_raw.communityId, title = __v_raw.title, content = __v_raw.content, images = __v_raw.images, isType = __v_raw.isType, nickname = __v_raw.nickname, realName = __v_raw.realName, startCount = __v_raw.startCount, replyCount = __v_raw.replyCount, createTime = __v_raw.createTime, cateName = __v_raw.cateName, categoryName = __v_raw.categoryName, videoLink = __v_raw.videoLink, description = __v_raw.description, contentSource = __v_raw.contentSource, isLiked = __v_raw.isLiked, isCollected = __v_raw.isCollected, collectCount = __v_raw.collectCount, coverHeight = __v_raw.coverHeight) {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }
    override fun toJSON(): Any {
        // Uses the IUTSReactive implementation, chosen by the qualified super call, rather than
        // any implementation inherited through RecommendItem; toLog and toLogV2Simple below do the
        // same.
        return super<IUTSReactive>.toJSON()
    }
    override fun toLog(): Any {
        return super<IUTSReactive>.toLog()
    }
    override fun toLogV2Simple(): Any {
        return super<IUTSReactive>.toLogV2Simple()
    }
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): RecommendItemReactiveObject {
        // The new wrapper shares this wrapper's raw item rather than a copy, so a write through
        // either one is visible through both; only the three flags differ.
        return RecommendItemReactiveObject(__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
    /**
     * This is the only field here typed as non-null Any; all the others are nullable, so this
     * setter is the only one that cannot store null.
     */
    override var communityId: Any // RecommendItem.communityId
        get() {
            // The raw value is read at call time, so the result reflects the item's latest state;
            // callers receive whatever _tRG returns for it.
            return _tRG(__v_raw, "communityId", __v_raw.communityId, __v_isReadonly, __v_isShallow)
        }
        set(communityId) {
            // When __v_canSet refuses, the setter returns without changing the raw item or calling
            // _tRS, so a rejected write is silently dropped and raises no error.
            if (!__v_canSet("communityId")) {
                return
            }
            // The old value must be captured before the assignment below; after it, both values
            // would be the new one.
            val oldValue = __v_raw.communityId
            __v_raw.communityId = communityId
            // The change is reported only after the raw item already holds the new value. For
            // example, changing communityId from 1 to 2 passes 1 and 2 to _tRS.
            _tRS(__v_raw, "communityId", oldValue, communityId)
        }
    override var title: String? // RecommendItem.title
        get() {
            return _tRG(__v_raw, "title", __v_raw.title, __v_isReadonly, __v_isShallow)
        }
        set(title) {
            if (!__v_canSet("title")) {
                return
            }
            val oldValue = __v_raw.title
            // Null is accepted and stored like any other value; setting title from "a" to null
            // sends "a" and null to _tRS.
            __v_raw.title = title
            _tRS(__v_raw, "title", oldValue, title)
        }
    override var content: String? // RecommendItem.content
        get() {
            return _tRG(__v_raw, "content", __v_raw.content, __v_isReadonly, __v_isShallow)
        }
        set(content) {
            if (!__v_canSet("content")) {
                return
            }
            val oldValue = __v_raw.content
            __v_raw.content = content
            _tRS(__v_raw, "content", oldValue, content)
        }
    override var images: UTSArray<String>? // RecommendItem.images
        get() {
            // The setter below replaces the whole array reference. Adding to or removing from the
            // array in place does not go through that setter.
            return _tRG(__v_raw, "images", __v_raw.images, __v_isReadonly, __v_isShallow)
        }
        set(images) {
            if (!__v_canSet("images")) {
                return
            }
            val oldValue = __v_raw.images
            __v_raw.images = images
            _tRS(__v_raw, "images", oldValue, images)
        }
    override var isType: Number? // RecommendItem.isType
        get() {
            return _tRG(__v_raw, "isType", __v_raw.isType, __v_isReadonly, __v_isShallow)
        }
        set(isType) {
            if (!__v_canSet("isType")) {
                return
            }
            val oldValue = __v_raw.isType
            __v_raw.isType = isType
            _tRS(__v_raw, "isType", oldValue, isType)
        }
    override var nickname: String? // RecommendItem.nickname
        get() {
            return _tRG(__v_raw, "nickname", __v_raw.nickname, __v_isReadonly, __v_isShallow)
        }
        set(nickname) {
            if (!__v_canSet("nickname")) {
                return
            }
            val oldValue = __v_raw.nickname
            __v_raw.nickname = nickname
            _tRS(__v_raw, "nickname", oldValue, nickname)
        }
    override var realName: String? // RecommendItem.realName
        get() {
            return _tRG(__v_raw, "realName", __v_raw.realName, __v_isReadonly, __v_isShallow)
        }
        set(realName) {
            if (!__v_canSet("realName")) {
                return
            }
            val oldValue = __v_raw.realName
            __v_raw.realName = realName
            _tRS(__v_raw, "realName", oldValue, realName)
        }
    override var startCount: Number? // RecommendItem.startCount
        get() {
            return _tRG(__v_raw, "startCount", __v_raw.startCount, __v_isReadonly, __v_isShallow)
        }
        set(startCount) {
            if (!__v_canSet("startCount")) {
                return
            }
            val oldValue = __v_raw.startCount
            __v_raw.startCount = startCount
            _tRS(__v_raw, "startCount", oldValue, startCount)
        }
    override var replyCount: Number? // RecommendItem.replyCount
        get() {
            return _tRG(__v_raw, "replyCount", __v_raw.replyCount, __v_isReadonly, __v_isShallow)
        }
        set(replyCount) {
            if (!__v_canSet("replyCount")) {
                return
            }
            val oldValue = __v_raw.replyCount
            __v_raw.replyCount = replyCount
            _tRS(__v_raw, "replyCount", oldValue, replyCount)
        }
    override var createTime: String? // RecommendItem.createTime
        get() {
            return _tRG(__v_raw, "createTime", __v_raw.createTime, __v_isReadonly, __v_isShallow)
        }
        set(createTime) {
            if (!__v_canSet("createTime")) {
                return
            }
            val oldValue = __v_raw.createTime
            __v_raw.createTime = createTime
            _tRS(__v_raw, "createTime", oldValue, createTime)
        }
    override var cateName: String? // RecommendItem.cateName
        get() {
            return _tRG(__v_raw, "cateName", __v_raw.cateName, __v_isReadonly, __v_isShallow)
        }
        set(cateName) {
            if (!__v_canSet("cateName")) {
                return
            }
            val oldValue = __v_raw.cateName
            __v_raw.cateName = cateName
            _tRS(__v_raw, "cateName", oldValue, cateName)
        }
    override var categoryName: String? // RecommendItem.categoryName
        get() {
            return _tRG(__v_raw, "categoryName", __v_raw.categoryName, __v_isReadonly, __v_isShallow)
        }
        set(categoryName) {
            if (!__v_canSet("categoryName")) {
                return
            }
            val oldValue = __v_raw.categoryName
            __v_raw.categoryName = categoryName
            _tRS(__v_raw, "categoryName", oldValue, categoryName)
        }
    override var videoLink: String? // RecommendItem.videoLink
        get() {
            return _tRG(__v_raw, "videoLink", __v_raw.videoLink, __v_isReadonly, __v_isShallow)
        }
        set(videoLink) {
            if (!__v_canSet("videoLink")) {
                return
            }
            val oldValue = __v_raw.videoLink
            __v_raw.videoLink = videoLink
            _tRS(__v_raw, "videoLink", oldValue, videoLink)
        }
    override var description: String? // RecommendItem.description
        get() {
            return _tRG(__v_raw, "description", __v_raw.description, __v_isReadonly, __v_isShallow)
        }
        set(description) {
            if (!__v_canSet("description")) {
                return
            }
            val oldValue = __v_raw.description
            __v_raw.description = description
            _tRS(__v_raw, "description", oldValue, description)
        }
    override var contentSource: String? // RecommendItem.contentSource
        get() {
            return _tRG(__v_raw, "contentSource", __v_raw.contentSource, __v_isReadonly, __v_isShallow)
        }
        set(contentSource) {
            if (!__v_canSet("contentSource")) {
                return
            }
            val oldValue = __v_raw.contentSource
            __v_raw.contentSource = contentSource
            _tRS(__v_raw, "contentSource", oldValue, contentSource)
        }
    override var isLiked: Boolean? // RecommendItem.isLiked
        get() {
            return _tRG(__v_raw, "isLiked", __v_raw.isLiked, __v_isReadonly, __v_isShallow)
        }
        set(isLiked) {
            if (!__v_canSet("isLiked")) {
                return
            }
            val oldValue = __v_raw.isLiked
            __v_raw.isLiked = isLiked
            _tRS(__v_raw, "isLiked", oldValue, isLiked)
        }
    override var isCollected: Boolean? // RecommendItem.isCollected
        get() {
            return _tRG(__v_raw, "isCollected", __v_raw.isCollected, __v_isReadonly, __v_isShallow)
        }
        set(isCollected) {
            if (!__v_canSet("isCollected")) {
                return
            }
            val oldValue = __v_raw.isCollected
            // Only the flag changes here; collectCount is not adjusted alongside it and has its
            // own setter.
            __v_raw.isCollected = isCollected
            _tRS(__v_raw, "isCollected", oldValue, isCollected)
        }
    override var collectCount: Number? // RecommendItem.collectCount
        get() {
            return _tRG(__v_raw, "collectCount", __v_raw.collectCount, __v_isReadonly, __v_isShallow)
        }
        set(collectCount) {
            if (!__v_canSet("collectCount")) {
                return
            }
            val oldValue = __v_raw.collectCount
            __v_raw.collectCount = collectCount
            _tRS(__v_raw, "collectCount", oldValue, collectCount)
        }
    override var coverHeight: Number? // RecommendItem.coverHeight
        get() {
            return _tRG(__v_raw, "coverHeight", __v_raw.coverHeight, __v_isReadonly, __v_isShallow)
        }
        set(coverHeight) {
            if (!__v_canSet("coverHeight")) {
                return
            }
            val oldValue = __v_raw.coverHeight
            __v_raw.coverHeight = coverHeight
            // The field name given to _tRG and _tRS is a string literal. If a property is renamed,
            // the strings in both of its accessors must be renamed with it.
            _tRS(__v_raw, "coverHeight", oldValue, coverHeight)
        }
}
