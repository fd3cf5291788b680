/*
 * Carries a single filter tab key that is required in JSON.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class FilterTabChangePayload(
  @JsonNotNull
  var key: String
) : UTSObject()
