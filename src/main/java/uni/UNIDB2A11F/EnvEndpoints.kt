/*
 * Pairs a host string with a base URL string, both required in JSON.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class EnvEndpoints(
  @JsonNotNull
  var host: String,
  @JsonNotNull
  var baseUrl: String
) : UTSObject()
