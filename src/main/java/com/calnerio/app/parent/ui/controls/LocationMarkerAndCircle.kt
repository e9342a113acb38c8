/*
 * Draws the child's position on a map as a marker whose snippet shows the accuracy, plus a
 * translucent green circle around it.
 */
package com.calnerio.app.parent.ui.controls

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.Circle
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.rememberUpdatedMarkerState
import com.calnerio.app.parent.data.LocationLog

@Composable
fun LocationMarkerAndCircle(
    targetLocation: LatLng,
    displayLocation: LocationLog
) {
    // rememberUpdatedMarkerState moves the remembered marker to each new targetLocation.
    Marker(
        state = rememberUpdatedMarkerState(position = targetLocation),
        title = "Child's Location",
        snippet = "Acc: ${displayLocation.accuracy}m"
    )

    // The circle's radius is displayLocation.accuracy in meters, so an accuracy of 25 draws a 25 m
    // disk centered on the marker.
    Circle(
        center = targetLocation,
        radius = displayLocation.accuracy,
        fillColor = Color(0x2234A853),
        strokeColor = Color(0xFF34A853),
        strokeWidth = 2f
    )
}
