/*
 * Waits eight seconds, then clears the locating flag; cancelling the coroutine first leaves the
 * flag unchanged.
 */
package com.calnerio.app.parent.ui.controls

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun resetLocatingAfterDelay(isLocatingState: MutableState<Boolean>) {
    delay(8000L) // 8 seconds
    isLocatingState.value = false
}
