/*
 * Holds optional like and collect states and counts; each defaults to null, so any subset can be
 * set.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSObject

open class RecommendItemPatch(
	open var isLiked: Boolean? = null,
	open var isCollected: Boolean? = null,
	open var startCount: Number? = null,
	open var collectCount: Number? = null
) : UTSObject()
