package com.calnerio.app.shared

/**
 * A timer lock: the child's screen is locked every day from startTime to endTime ("HH:mm").
 * The id is the rule's key under children/<childId>/screen_lock_rules.
 */
data class ScreenLockRule(
    val id: String = "",
    val label: String = "",
    val startTime: String = "",
    val endTime: String = "",
    val isEnabled: Boolean = true,
    val timestamp: Long = 0L
)
