package uni.UNIDB2A11F

import io.dcloud.uts.UTSObject

/**
 * All fields are optional and default to null; orderId accepts any type, and a null payType pays
 * with WeChat.
 */
open class ExecuteOrderPayOptions(
  var order: OrderInput? = null,
  var orderId: Any? = null,
  var payType: String? = null
) : UTSObject()
