/*
 * Captures ProductList for Gson by subclassing TypeToken.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.gson.reflect.TypeToken

class GetProductListToken : TypeToken<ProductList>()
