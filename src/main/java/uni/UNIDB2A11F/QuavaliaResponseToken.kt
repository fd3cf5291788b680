package uni.UNIDB2A11F

import io.dcloud.uts.gson.reflect.TypeToken

/**
 * Subclassing keeps QuavaliaResponse as a runtime type despite generic erasure.
 */
class QuavaliaResponseToken: TypeToken<QuavaliaResponse>()
