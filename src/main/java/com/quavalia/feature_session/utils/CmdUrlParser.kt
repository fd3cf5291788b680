/*
 * Turns a quavalia command URL string into a CmdResult, or null when it does not qualify. isValid
 * and getParam both parse the whole URL again on every call, so a caller needing several values
 * should call parse once.
 */
package com.quavalia.feature_session.utils

import android.net.Uri

object CmdUrlParser {

    private const val VALID_SCHEME = "quavalia"

    /**
     * Returns null for null or empty input, a scheme other than quavalia, a missing host, or any
     * parse exception.
     */
    fun parse(url: String?): CmdResult? {
        if (url.isNullOrEmpty()) {
            return null
        }

        return try {
            val uri = Uri.parse(url)

            val scheme = uri.scheme ?: return null
            if (scheme != VALID_SCHEME) {
                return null
            }

            // An empty host is rejected the same way as a missing one.
            val host = uri.host?.takeIf { it.isNotEmpty() } ?: return null

            val path = uri.path ?: ""

            val params = mutableMapOf<String, String>()
            // A name that repeats keeps only the first value that getQueryParameter returns for
            // it.
            uri.queryParameterNames.forEach { name ->
                params[name] = uri.getQueryParameter(name) ?: ""
            }

            CmdResult(
                domain = scheme,
                host = host,
                path = path,
                params = params
            )
        } catch (e: Exception) {
            null
        }
    }

    fun isValid(url: String?): Boolean {
        return parse(url) != null
    }

    fun getParam(url: String?, paramName: String): String? {
        return parse(url)?.params?.get(paramName)
    }
}
