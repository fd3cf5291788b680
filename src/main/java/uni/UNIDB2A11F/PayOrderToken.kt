/*
 * Subclassing TypeToken records UTSJSONObject as the generic type at runtime.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.gson.reflect.TypeToken

class PayOrderToken: TypeToken<UTSJSONObject>()
