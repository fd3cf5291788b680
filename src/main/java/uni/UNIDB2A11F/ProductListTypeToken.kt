/*
 * Subclassing TypeToken records ProductList as the generic type at runtime.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.gson.reflect.TypeToken

class ProductListTypeToken: TypeToken<ProductList>()
