/*
 * Provides Product as a TypeToken type for Gson deserialization.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.gson.reflect.TypeToken

class GetProductDetailToken : TypeToken<Product>()
