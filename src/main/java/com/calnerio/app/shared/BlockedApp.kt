package com.calnerio.app.shared

/**
 * An app installed on the child device; the icon is a Base64 PNG, empty when none was sent.
 */
data class BlockedApp(
    val packageName: String = "",
    val appName: String = "",
    val isBlocked: Boolean = false,
    val iconBase64: String = ""
)
