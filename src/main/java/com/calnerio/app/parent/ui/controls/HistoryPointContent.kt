/*
 * Draws one location-history point on a Google Map as a marker whose snippet shows the log's
 * accuracy, plus a circle of that same accuracy centred on the same position.
 */
package com.calnerio.app.parent.ui.controls

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.Circle
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.rememberMarkerState
import com.calnerio.app.parent.data.LocationLog

@Composable
internal fun HistoryPointContent(
    pos: LatLng,
    log: LocationLog
) {
    Marker(
        state = rememberMarkerState(position = pos),
        title = "History Point",
        snippet = "Acc: ${log.accuracy}m"
    )
    // The Maps circle radius is in metres, matching the "m" unit shown in the marker snippet.
    Circle(
        center = pos,
        radius = log.accuracy,
        fillColor = Color(0x221A73E8), // ~13% opacity blue fill
        strokeColor = Color(0xFF1A73E8),
        strokeWidth = 2f
    )
}
