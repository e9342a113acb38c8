/*
 * Chooses what the map list item shows: a placeholder while no location logs exist, otherwise the
 * map for the current location.
 */
package com.calnerio.app.parent.ui.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.calnerio.app.parent.data.LocationLog

@Composable
fun LazyItemScope.LocationMapItem(
    currentLocation: DeviceLocation?,
    locationLogs: State<List<LocationLog>>
) {
    // Map
    if (locationLogs.value.isEmpty()) {
        LoadingMapPlaceholder("No location data received yet")
    } else {
        // With logs present but a null current location, the item draws nothing.
        currentLocation?.let { location ->
            MapContent(location)
        }
    }
}
