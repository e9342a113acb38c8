/*
 * A no-argument factory: each call creates a new CameraPositionState, passes it to onInit, then
 * returns it.
 */
package com.calnerio.app.parent.ui.controls

import com.google.maps.android.compose.CameraPositionState

class CameraPositionStateInitializer(private val onInit: (CameraPositionState) -> Unit) :
    () -> CameraPositionState {
    override fun invoke(): CameraPositionState {
        val state = CameraPositionState()
        onInit(state)
        return state
    }
}
