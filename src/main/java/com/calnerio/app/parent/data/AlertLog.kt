/*
 * Immutable record of one alert; omitted device fields default to empty strings and status
 * "unknown".
 */
package com.calnerio.app.parent.data

data class AlertLog(
    val id: String,
    val type: String,
    val location: String,
    val timestamp: Long,
    val deviceId: String = "",
    val deviceName: String = "",
    val deviceStatus: String = "unknown"
)
