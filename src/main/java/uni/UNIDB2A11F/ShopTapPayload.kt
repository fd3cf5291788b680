package uni.UNIDB2A11F

import io.dcloud.uts.UTSObject

/**
 * 店铺卡片点击事件数据
 */
open class ShopTapPayload (
    var merId: Any? = null,
) : UTSObject()
