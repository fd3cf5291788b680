/*
 * Optional root class name and Icon props for the loading component's nodes, both null by default.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSObject

open class ClLoadingPassThrough (
    // 组件的根元素
    var className: String? = null,
    
    // Icon 组件
    var icon: ClIconProps? = null,
) : UTSObject()
