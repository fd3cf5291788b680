/*
 * Describes one tab with a required label and value plus an optional disabled flag and picture;
 * the fields are open so the reactive wrapper can override them.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class ClTabsItem (
    // 选项卡标题
    @JsonNotNull
    open var label: String,
    
    // 选项卡对应的值
    @JsonNotNull
    open var value: Any,
    
    // 是否禁用当前选项卡
    open var disabled: Boolean? = null,
    
    // 选项卡图标
    open var pic: String? = null,
) : UTSReactiveObject() {
    /**
     * Called by the reactive system to wrap this very instance, so changes made through the
     * wrapper land on this object.
     */
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return ClTabsItemReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
