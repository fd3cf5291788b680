/*
 * Groups optional pass-through settings for each part of a popup: root class, inner content,
 * header with its own nested type, container, mask and draw, all null unless set.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSObject

open class ClPopupPassThrough (
    // 组件的根元素
    var className: String? = null,
    
    // 组件的内容
    var inner: PassThroughProps? = null,
    
    // 组件 Header
    var header: ClPopupHeaderPassThrough? = null,
    
    // 组件 container
    var container: PassThroughProps? = null,
    
    // 组件 mask
    var mask: PassThroughProps? = null,
    
    // 组件 draw
    var draw: PassThroughProps? = null,
) : UTSObject()
