package com.calnerio.app.parent.ui.controls

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import kotlinx.coroutines.CancellationException

// Suspend function to animate camera.
suspend fun animateCameraToTarget(
    cameraPositionState: CameraPositionState,
    targetLocation: LatLng
) {
    try {
        // animate() keeps the current zoom; if it fails, the camera jumps straight to the target
        // at zoom 16. A cancellation (a user drag, or the caller cancelled) is passed on.
        cameraPositionState.animate(
            update = CameraUpdateFactory.newLatLng(targetLocation)
        )
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Fallback if animation fails
        cameraPositionState.position = CameraPosition.fromLatLngZoom(targetLocation, 16f)
    }
}
