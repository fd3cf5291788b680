/*
 * Preserves the RecommendCategory element type of the UTSArray for Gson deserialization at
 * runtime.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSArray
import io.dcloud.uts.gson.reflect.TypeToken

class FetchRecommendCategoryListToken : TypeToken<UTSArray<RecommendCategory>>()
