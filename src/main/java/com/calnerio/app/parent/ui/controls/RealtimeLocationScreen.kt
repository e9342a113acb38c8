package com.calnerio.app.parent.ui.controls

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.calnerio.app.parent.data.MonitoringRepository
import com.calnerio.app.parent.ui.dashboard.DeviceLocation
import com.calnerio.app.parent.ui.dashboard.LocationMapItem
import com.calnerio.app.parent.ui.dashboard.refreshLocationMap
import com.calnerio.app.parent.viewmodel.DeviceViewModel
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The selected child's newest logged location on the map, with its details, and a button that asks
 * the child device for a fresh fix.
 */
@Composable
fun RealtimeLocationScreen() {
    val deviceViewModel: DeviceViewModel = viewModel()
    val deviceId by deviceViewModel.selectedDeviceId.collectAsStateWithLifecycle()
    val devices by deviceViewModel.devices.collectAsStateWithLifecycle()
    val status by deviceViewModel.selectedDeviceStatus.collectAsStateWithLifecycle()
    val repository = remember { MonitoringRepository() }
    val logsFlow = remember(deviceId) { deviceId?.let { repository.getLocationLogs(it) } ?: flowOf(emptyList()) }
    val locationLogs = logsFlow.collectAsStateWithLifecycle(emptyList())
    val currentLocation = locationLogs.value.firstOrNull()?.let { log ->
        DeviceLocation(
            deviceId = deviceId ?: "",
            deviceName = devices.firstOrNull { it.deviceId == deviceId }?.deviceName ?: "",
            latitude = log.latitude,
            longitude = log.longitude,
            accuracy = log.accuracy.toFloat(),
            timestamp = log.timestamp,
            battery = status?.battery ?: -1
        )
    }
    val isLocating = remember { mutableStateOf(false) }
    val isRefreshing = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    SwipeRefresh(
        state = rememberSwipeRefreshState(isRefreshing.value),
        onRefresh = { scope.launch { refreshLocationMap(isRefreshing) } },
        modifier = Modifier.fillMaxSize()
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            item { LocationMapItem(currentLocation, locationLogs) }
            currentLocation?.let { location -> item { LocationDetails(location) } }
            item {
                Button(
                    onClick = {
                        val id = deviceId ?: return@Button
                        isLocating.value = true
                        scope.launch {
                            repository.sendCommand(id, "REQUEST_LOCATION")
                            resetLocatingAfterDelay(isLocating)
                        }
                    },
                    enabled = !isLocating.value && deviceId != null,
                    modifier = Modifier.fillMaxWidth()
                ) { LocateButtonContent(isLocating.value) }
            }
        }
    }
}

@Composable
private fun LocationDetails(location: DeviceLocation) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(location.deviceName, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Text("Location: ${location.latitude}, ${location.longitude}")
            Text("Accuracy: ${location.accuracy.roundToInt()} m")
            Text("Time: " + SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date(location.timestamp)))
            Text("Battery: " + if (location.battery < 0) "Unknown" else "${location.battery}%")
        }
    }
}
