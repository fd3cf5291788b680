/*
 * Shared key strings for push data and a name parameter.
 */
package com.quavalia.commom.constant

object ParamsKey {

    const val KEY_PUSHDATA="pushData"
    const val KEY_NAME="name"
}
