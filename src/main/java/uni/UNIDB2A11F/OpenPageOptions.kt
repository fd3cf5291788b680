/*
 * Describes a page to open: a required path, plus an optional query object and an optional mode
 * string.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

open class OpenPageOptions(
  @JsonNotNull
  var path: String,
  var query: UTSJSONObject? = null,
  var mode: String? = null
) : UTSObject()
