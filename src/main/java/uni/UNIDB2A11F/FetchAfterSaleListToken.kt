/*
 * Gives fetchAfterSaleList the UTSJSONObject target type for its Gson parse call.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.gson.reflect.TypeToken

class FetchAfterSaleListToken : TypeToken<UTSJSONObject>()
