/*
 * Captures Any as a type token, so parsing targets no narrower type.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.gson.reflect.TypeToken

class RequestObjectTypeToken(): TypeToken<Any>()
