package com.calnerio.app.shared

/**
 * Whether the child device forwards its notifications to the parent.
 */
data class NotificationConfig(
    val isEnabled: Boolean = true,
    val lastUpdated: Long = 0L
)
