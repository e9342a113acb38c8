/*
 * Raises the refreshing flag, suspends for one second without other work, then lowers it.
 */
package com.calnerio.app.parent.ui.dashboard

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun refreshLocationMap(isRefreshing: MutableState<Boolean>) {
    isRefreshing.value = true
    // Simulate refresh
    delay(1000)
    isRefreshing.value = false
}
