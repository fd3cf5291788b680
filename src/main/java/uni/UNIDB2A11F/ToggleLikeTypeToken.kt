/*
 * Captures Boolean as a type token for parsing a toggle result.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.gson.reflect.TypeToken

class ToggleLikeTypeToken(): TypeToken<Boolean>()
