/*
 * Holds two optional callbacks: beforeEach receives route info, a nullable page and a continuation
 * function, while afterLogin takes nothing.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSObject

open class Events(
  var beforeEach: ((RouteInfo, PageInstance?, () -> Unit) -> Unit)? = null,
  var afterLogin: (() -> Unit)? = null
) : UTSObject()
