/*
 * Optional root class and Text props passed through to a popup header, both null by default.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSObject

open class ClPopupHeaderPassThrough (
    // 组件的根元素
    var className: String? = null,
    
    // Text 组件
    var text: PassThroughProps? = null,
) : UTSObject()
