/*
 * Paging request values: a required limit and page, with an optional order string.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class MerchantProductParams(
  @JsonNotNull
  var limit: Number,
  @JsonNotNull
  var page: Number,
  var order: String? = null
) : UTSObject()
