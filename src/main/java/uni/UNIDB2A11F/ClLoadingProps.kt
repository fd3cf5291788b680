/*
 * Settings for the loading component: root class, pass-through config, loading flag, icon size and
 * color, each optional and null unless given.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSObject

open class ClLoadingProps (
    // 组件的根元素
    var className: String? = null,
    
    // 用于定义组件的可配置属性信息，可对组件内的各个节点进行样式与属性的配置
    var pt: ClLoadingPassThrough? = null,
    
    // 在 Icon 和内容之间显示加载状态。
    var loading: Boolean? = null,
    
    // 加载图标的大小。
    var size: Number? = null,
    
    // 加载图标的颜色。
    var color: String? = null,
) : UTSObject()
