/*
 * Holds an order price preview reply: data may be null, while limitType and message are declared
 * non-null strings.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

open class OrderPreviewResult(
    /**
     * 预览结果数据
     */
    open var data: UTSJSONObject? = null,
    /**
     * 限制类型
     */
    @JsonNotNull
    open var limitType: String,
    /**
     * 提示消息
     */
    @JsonNotNull
    open var message: String
) : UTSObject()
