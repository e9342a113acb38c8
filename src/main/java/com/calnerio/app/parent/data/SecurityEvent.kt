package com.calnerio.app.parent.data

/**
 * A connectivity or security event of the child device (type: "offline", "heartbeat", or another
 * kind), as reported under children/<deviceId>/security_events. The id is the entry's key.
 */
data class SecurityEvent(
    val id: String = "",
    val type: String = "",
    val message: String = "",
    val timestamp: Long = 0L
)
