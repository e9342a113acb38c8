package com.calnerio.app.shared

/**
 * App Wellbeing data model.
 */
data class AppWellbeingEntry(
    val packageName: String = "",
    val appName: String = "",
    val screenTimeMinutes: Long = 0,
    val openCount: Int = 0,
    val lastUsed: Long = 0
)
