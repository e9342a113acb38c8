package com.calnerio.app.parent.data

import com.google.android.gms.maps.model.LatLng

/**
 * One location fix of the child device, as reported under children/<deviceId>/location_logs.
 * Accuracy is the radius in metres.
 */
data class LocationLog(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val accuracy: Double = 0.0,
    val timestamp: Long = 0L
) {
    val position: LatLng get() = LatLng(latitude, longitude)
}
