/*
 * Models one recommended feed entry. Only communityId is required; every other field is nullable
 * and defaults to null, so a partial record still constructs. __v_create lets the reactivity layer
 * wrap an item in RecommendItemReactiveObject.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray

/**
 * communityId is typed Any, so code reading it must not assume a number or a string.
 */
open class RecommendItem(
	@JsonNotNull
	open var communityId: Any,
	open var title: String? = null,
	open var content: String? = null,
	open var images: UTSArray<String>? = null,
	open var isType: Number? = null,
	open var nickname: String? = null,
	open var realName: String? = null,
	open var startCount: Number? = null,
	open var replyCount: Number? = null,
	open var createTime: String? = null,
	open var cateName: String? = null,
	open var categoryName: String? = null,
	open var videoLink: String? = null,
	open var description: String? = null,
	open var contentSource: String? = null,
	open var isLiked: Boolean? = null,
	open var isCollected: Boolean? = null,
	open var collectCount: Number? = null,
	open var coverHeight: Number? = null
) : UTSReactiveObject() {
	/**
	 * Builds a new wrapper around this instance on each call, passing the readonly, shallow and
	 * skip flags through unchanged.
	 */
	override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
		return RecommendItemReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
	}
}
