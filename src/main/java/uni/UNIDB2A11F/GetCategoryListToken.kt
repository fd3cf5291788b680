/*
 * Exposes CategoryList through TypeToken.type, so Gson can build that class.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.gson.reflect.TypeToken

class GetCategoryListToken : TypeToken<CategoryList>()
