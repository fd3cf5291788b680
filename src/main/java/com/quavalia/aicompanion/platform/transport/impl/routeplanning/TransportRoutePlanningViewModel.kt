package com.quavalia.aicompanion.platform.transport.impl.routeplanning

import java.util.UUID

/**
 * Returns "req_" plus 32 hex digits. The four hyphens are removed from the 36-character UUID form,
 * so every call yields a fresh random id.
 */
fun generateClientRequestId(): String {
    return "req_" + UUID.randomUUID().toString().replace("-", "")
}
