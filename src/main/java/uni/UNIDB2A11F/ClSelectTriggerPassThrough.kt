/*
 * Optional pass-through props for the select trigger's root class, icon, placeholder text and
 * selected text, each null by default.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSObject

open class ClSelectTriggerPassThrough (
    // 组件的根元素
    var className: String? = null,
    
    // Icon 组件
    var icon: ClIconProps? = null,
    
    // 占位文字文本
    var placeholder: PassThroughProps? = null,
    
    // 选中显示文本
    var text: ClTextProps? = null,
) : UTSObject()
