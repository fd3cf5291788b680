/*
 * Captures MerchantDetail as the runtime type Gson should deserialize into.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.gson.reflect.TypeToken

class GetMerchantDetailToken : TypeToken<MerchantDetail>()
