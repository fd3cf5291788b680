/*
 * Validates scanned text as a plain http or https web address.
 */
package com.quavalia.feature_finance.ui.wallet

/**
 * Returns the trimmed input unchanged when it passes every check, otherwise null.
 */
fun walletScanWebUrl(raw: String): String? {
    val value = raw.trim()
    if (value.any { it.isWhitespace() || it == '\\' || it.code < 32 || it.code == 127 }) return null
    // Group 1 is the authority, everything up to the first /, ? or #.
    Regex("^https?://([^/?#]+)(?:[/?#].*)?$", RegexOption.IGNORE_CASE).matchEntire(value)
        ?.groupValues?.get(1)?.let { authority ->
            Regex("^([^:]+)(?::([0-9]{1,5}))?$").matchEntire(authority)?.groupValues?.let { parts ->
                if (parts[2].length > 0 && parts[2].toInt() > 65535) return null
                // One trailing dot is allowed, as in fully qualified names.
                val host = parts[1].removeSuffix(".")
                val labelPattern = Regex("^[a-zA-Z0-9\\u00a1-\\uffff](?:[a-zA-Z0-9\\u00a1-\\uffff-]{0,61}[a-zA-Z0-9\\u00a1-\\uffff])?$")
                // Each label must be 1 to 63 characters with no edge hyphen. Empty labels, '@' and
                // brackets fail, so userinfo and IPv6 hosts are rejected.
                if (host.length > 253 || !host.split('.').all { labelPattern.matches(it) }) return null
                // A purely numeric host must be a valid dotted IPv4 address.
                if (host.all { it in '0'..'9' || it == '.' }) {
                    val labels = host.split('.')
                    if (labels.size != 4 || labels.any { it.toIntOrNull()?.let { part -> part <= 255 } != true }) return null
                }
                return value
            }
        }
    return null
}
