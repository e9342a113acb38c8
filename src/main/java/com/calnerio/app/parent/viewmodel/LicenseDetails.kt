/*
 * Immutable value holding a license's expiry, limit, key, pause state and feature flags, with
 * defaults allowing construction without arguments.
 */
package com.calnerio.app.parent.viewmodel

/**
 * All feature flags default to false, so each feature stays off unless explicitly enabled.
 */
data class LicenseDetails(
    val expiry: Long = 0L,
    val limit: Int = 0,
    val key: String = "",
    val isPaused: Boolean = false,
    val allowRealtime: Boolean = false,
    val allowGeofencing: Boolean = false,
    val allowAppBlocker: Boolean = false,
    val allowCallMonitoring: Boolean = false,
    val allowDigitalWellbeing: Boolean = false,
    val allowScreenLock: Boolean = false,
    val allowNotificationAlerts: Boolean = false,
    val allowConnectivity: Boolean = false,
    val allowContentFilter: Boolean = false
)
