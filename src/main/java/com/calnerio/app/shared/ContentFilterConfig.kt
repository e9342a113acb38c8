/*
 * Keyword and URL blocking settings, enabled by default with empty lists.
 */
package com.calnerio.app.shared

data class ContentFilterConfig(
    val blockedKeywords: List<String> = emptyList(),
    val blockedUrls: List<String> = emptyList(),
    val isEnabled: Boolean = true,
    val lastUpdated: Long = 0L
)
