/*
 * Exposes Order through TypeToken.type for Gson deserialization.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.gson.reflect.TypeToken

class GetOrderDetailToken : TypeToken<Order>()
