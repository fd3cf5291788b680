/*
 * Captures ContentList as a runtime type for Gson deserialization.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.gson.reflect.TypeToken

class GetCollectListToken : TypeToken<ContentList>()
