package com.calnerio.app.shared

/**
 * Lock state the child device reports; lockedUntil is 0 when no timer runs.
 */
data class ScreenLockStatus(
    val isLocked: Boolean = false,
    val lockedUntil: Long = 0L,
    val lastUpdated: Long = 0L
)
