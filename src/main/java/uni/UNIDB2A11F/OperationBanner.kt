/*
 * Holds one banner entry with a required id and image URL and optional name, link and extra
 * fields, and gets reactive wrapping from OperationBannerReactiveObject.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class OperationBanner(
    @JsonNotNull
    open var id: Any,
    @JsonNotNull
    open var imageUrl: String,
    open var imageName: String? = null,
    open var linkType: String? = null,
    open var linkUrl: String? = null,
    open var appid: String? = null,
    open var extraData: String? = null
) : UTSReactiveObject() {
    /**
     * The wrapper is built around this very instance, so writes made through it change this
     * object's fields.
     */
    override fun __v_create(isReadonly: Boolean, isShallow: Boolean, skip: Boolean): UTSReactiveObject = OperationBannerReactiveObject(this, isReadonly, isShallow, skip)
}
