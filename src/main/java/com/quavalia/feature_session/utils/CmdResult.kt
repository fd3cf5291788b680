/*
 * Holds one parsed quavalia command URL as its scheme, host, path and query parameters, and can
 * copy itself with a separate params map.
 */
package com.quavalia.feature_session.utils

data class CmdResult(
    val domain: String,
    val host: String,
    val path: String,
    val params: Map<String, String>
) {
    // Copy that holds its own snapshot of the params map
    fun copy(): CmdResult {
        return CmdResult(domain, host, path, params.toMap())
    }

    override fun toString(): String {
        // The output is labelled UrlInfo and prints params through the map's own toString.
        return "UrlInfo(" +
                "domain='$domain', " +
                "host='$host', " +
                "path='$path', " +
                "params=$params" +
                ")"
    }
}
