package uni.UNIDB2A11F

import io.dcloud.uts.UTSObject

/**
 * Both fields are optional and default to null; orderId accepts any type.
 */
open class ExecuteOrderPayOptions(
  var order: OrderInput? = null,
  var orderId: Any? = null
) : UTSObject()
