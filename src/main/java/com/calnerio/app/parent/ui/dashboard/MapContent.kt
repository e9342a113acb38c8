package com.calnerio.app.parent.ui.dashboard

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calnerio.app.parent.data.LocationLog
import com.calnerio.app.parent.data.MonitoringRepository
import com.calnerio.app.parent.ui.controls.HistoryPointContent
import com.calnerio.app.parent.ui.controls.LocationMarkerAndCircle
import com.calnerio.app.parent.ui.controls.animateCameraToTarget
import com.calnerio.app.parent.ui.controls.rememberCustomCamera
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap

/**
 * The child's current point with its accuracy ring, and the earlier logged points. The history is
 * read from the device's location logs (newest first, so all but the first are earlier points).
 */
@Composable
fun MapContent(location: DeviceLocation) {
    val target = LatLng(location.latitude, location.longitude)
    val logsFlow = remember(location.deviceId) { MonitoringRepository().getLocationLogs(location.deviceId) }
    val history = logsFlow.collectAsStateWithLifecycle(emptyList()).value.drop(1)
    val cameraPositionState = rememberCustomCamera { position = CameraPosition.fromLatLngZoom(target, 16f) }
    LaunchedEffect(target) { animateCameraToTarget(cameraPositionState, target) }
    Card(modifier = Modifier.fillMaxWidth().height(300.dp)) {
        GoogleMap(modifier = Modifier.fillMaxWidth().height(300.dp), cameraPositionState = cameraPositionState) {
            LocationMarkerAndCircle(target, LocationLog(location.latitude, location.longitude, location.accuracy.toDouble(), location.timestamp))
            // Keyed, because the history markers keep their first position.
            history.forEach { log -> key(log) { HistoryPointContent(log.position, log) } }
        }
    }
}
