/*
 * Holds four required numeric values for the mall home navigation layout, each non-null when
 * mapped from JSON.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class MallHomeNavLayout(
  @JsonNotNull
  var navStickyTop: Number,
  @JsonNotNull
  var searchHeaderHeight: Number,
  @JsonNotNull
  var topBgHeight: Number,
  @JsonNotNull
  var solidThreshold: Number
) : UTSObject()
