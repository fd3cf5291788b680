/*
 * Holds one community entry's interaction state: like and collect flags and the like count. Only
 * communityId is required and marked @JsonNotNull. Its type is Any, so any id type is accepted.
 * The other three fields are nullable and default to null. The file-level Suppress lets
 * communityId go without an initializer because the constructor assigns it.
 */
@file:Suppress("MUST_BE_INITIALIZED_OR_FINAL_OR_ABSTRACT")
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

@Suppress("INAPPLICABLE_JVM_NAME")
open class InteractStatus : UTSObject {
    @JsonNotNull
    @get:JvmName("getCommunityId")
    @set:JvmName("setCommunityId")
    open var communityId: Any;
    @get:JvmName("isLiked")
    @set:JvmName("setLiked")
    open var isLiked: Boolean? = null;
    @get:JvmName("isCollected")
    @set:JvmName("setCollected")
    open var isCollected: Boolean? = null;
    @get:JvmName("getLikeCount")
    @set:JvmName("setLikeCount")
    open var likeCount: Number? = null;
    constructor(communityId: Any, isLiked: Boolean? = null, isCollected: Boolean? = null, likeCount: Number? = null) : super() {
        this.communityId = communityId
        this.isLiked = isLiked
        this.isCollected = isCollected
        this.likeCount = likeCount
            }
}
