package com.quavalia.commom.ext

// Applies block to the receiver; returns null if it throws.
inline fun <T, R> T.transform(block: T.() -> R): R? {
    // A block that returns null looks the same as one that throws.
    return runCatching { block() }.getOrNull()
}
