/*
 * Targets UTSJSONObject, so Gson yields an untyped JSON object rather than a class.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.gson.reflect.TypeToken

class GetOrderStatusCountToken : TypeToken<UTSJSONObject>()
