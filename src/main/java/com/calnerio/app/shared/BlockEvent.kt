package com.calnerio.app.shared

/**
 * A blocked app the child tried to open, as reported under children/<childId>/block_events.
 */
data class BlockEvent(
    val packageName: String = "",
    val appName: String = "",
    val timestamp: Long = 0L
)
