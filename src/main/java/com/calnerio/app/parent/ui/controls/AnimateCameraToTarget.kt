package com.calnerio.app.parent.ui.controls

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState

// Suspend function to animate camera.
suspend fun animateCameraToTarget(
    cameraPositionState: CameraPositionState,
    targetLocation: LatLng
) {
    try {
        // animate() keeps the current zoom; if it throws, the camera jumps straight to the target
        // at zoom 16.
        cameraPositionState.animate(
            update = CameraUpdateFactory.newLatLng(targetLocation)
        )
    } catch (e: Exception) {
        // Fallback if animation fails
        cameraPositionState.position = CameraPosition.fromLatLngZoom(targetLocation, 16f)
    }
}
