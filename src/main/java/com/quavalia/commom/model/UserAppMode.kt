/*
 * Two app modes; by ordinal, CHILD comes before ELDER.
 */
package com.quavalia.commom.model

enum class UserAppMode {
    CHILD,
    ELDER,
}
