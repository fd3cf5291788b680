package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

/**
 * 订单价格预览生成
 */
open class OrderPreviewParams(
    @JsonNotNull
    open var addressId: Any,
    @JsonNotNull
    open var useCoupon: UTSArray<String>,
    @JsonNotNull
    open var takes: UTSArray<String>,
    @JsonNotNull
    open var cityTakes: UTSArray<String>,
    @JsonNotNull
    open var useIntegral: Boolean = false,
    @JsonNotNull
    open var merId: Any,
    @JsonNotNull
    open var cartCreateDTO: UTSJSONObject
) : UTSObject()
