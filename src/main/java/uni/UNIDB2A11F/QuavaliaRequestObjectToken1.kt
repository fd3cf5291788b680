/*
 * TypeToken subclass whose captured generic type is just Any.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.gson.reflect.TypeToken

class QuavaliaRequestObjectToken1: TypeToken<Any>()
