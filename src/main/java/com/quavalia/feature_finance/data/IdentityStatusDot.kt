/*
 * Three fixed states for an identity status dot: Ok, Warn, Danger.
 */
package com.quavalia.feature_finance.data

enum class IdentityStatusDot {
    Ok,
    Warn,
    Danger
}
