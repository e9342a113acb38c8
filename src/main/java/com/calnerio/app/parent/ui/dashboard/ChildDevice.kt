/*
 * Holds one child device for the dashboard, with defaults for id, battery, activity and status.
 */
package com.calnerio.app.parent.ui.dashboard

data class ChildDevice(
    val deviceId: String = "",
    val name: String,
    val model: String,
    val status: String,
    val isOnline: Boolean,
    val battery: Int = 0,
    val lastActivity: String = "Active now",
    val deviceStatus: String = "unknown"
)
