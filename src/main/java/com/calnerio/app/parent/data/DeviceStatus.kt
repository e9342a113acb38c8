package com.calnerio.app.parent.data

/**
 * What the child device last reported under children/<deviceId>/status. A battery of -1 means the
 * level is unknown; permissions maps each permission's name to whether it is granted.
 */
data class DeviceStatus(
    val battery: Int = -1,
    val permissions: Map<String, Boolean> = emptyMap(),
    val lastUpdated: Long = 0L
)
