package com.calnerio.app.parent.ui.controls

import androidx.compose.runtime.Composable
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.rememberCameraPositionState

// Creates a default CameraPositionState and applies init to it.
@Composable
internal fun rememberCustomCamera(
    init: CameraPositionState.() -> Unit
): CameraPositionState =
    rememberCameraPositionState(init = init)
