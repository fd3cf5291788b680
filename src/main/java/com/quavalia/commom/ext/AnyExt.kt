/*
 * Gives the runtime class's simple name in lowercase, independent of the device locale.
 */
package com.quavalia.commom.ext

import java.util.Locale

fun Any.getSimpleNameLowerCase(): String {
    return this::class.java.simpleName.lowercase(Locale.ROOT)
}
