/*
 * One selectable option with a non-null label and value, optionally nesting child options of the
 * same type for multi-level selection.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class ClSelectOption (
    // 选项显示文本
    @JsonNotNull
    var label: String,
    
    // 选项对应的值
    @JsonNotNull
    var value: Any,
    
    // 子选择 (多级选择器扩展)
    var children: UTSArray<ClSelectOption>? = null,
) : UTSObject()
