/*
 * Holds one device's position fix with accuracy, timestamp and battery; only lastUpdated has a
 * default.
 */
package com.calnerio.app.parent.ui.dashboard

data class DeviceLocation(
    val deviceId: String,
    val deviceName: String,
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float,
    val timestamp: Long,
    val battery: Int,
    val lastUpdated: String = ""
)
