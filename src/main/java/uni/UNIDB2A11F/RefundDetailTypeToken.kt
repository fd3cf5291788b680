/*
 * Subclassing TypeToken records RefundDetail as the generic type at runtime.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.gson.reflect.TypeToken

class RefundDetailTypeToken: TypeToken<RefundDetail>()
