package com.calnerio.app.parent.data

/**
 * A notification that appeared on the child device, as reported under
 * children/<deviceId>/notification_alerts. The id is the entry's key.
 */
data class NotificationAlert(
    val id: String = "",
    val packageName: String = "",
    val appName: String = "",
    val title: String = "",
    val text: String = "",
    val timestamp: Long = 0L
)
