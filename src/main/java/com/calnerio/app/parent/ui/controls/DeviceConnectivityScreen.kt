/*
 * Shows whether the selected child device is reachable and lists its security events. The device
 * record is looked up in DeviceViewModel's device list by the selected id, and its lastSync time
 * decides the online badge. The events come from the repository, with an empty-list flow collected
 * when nothing is selected. Both parts update as the view model's flows or the event stream emit.
 */
package com.calnerio.app.parent.ui.controls

import android.text.format.DateUtils
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material.icons.filled.WifiOff
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.calnerio.app.parent.data.MonitoringRepository
import com.calnerio.app.parent.data.SecurityEvent
import com.calnerio.app.parent.viewmodel.DeviceViewModel
import kotlinx.coroutines.flow.flowOf

/**
 * The selected child's connection state (online when it synced within the last five minutes) and
 * its security events, newest first.
 */
@Composable
fun DeviceConnectivityScreen() {
    val deviceViewModel: DeviceViewModel = viewModel()
    val devices by deviceViewModel.devices.collectAsStateWithLifecycle()
    val deviceId by deviceViewModel.selectedDeviceId.collectAsStateWithLifecycle()
    // Null either when no id is selected or when the device list does not hold that id. The card
    // then shows the fallback name and no status lines.
    val device = devices.firstOrNull { it.deviceId == deviceId }
    val repository = remember { MonitoringRepository() }
    // remember(deviceId) swaps the stream when the selection changes, and collection restarts on
    // the new flow from an empty list.
    val events by remember(deviceId) { deviceId?.let { repository.getSecurityEvents(it) } ?: flowOf(emptyList<SecurityEvent>()) }
        .collectAsStateWithLifecycle(emptyList())

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            // 300000 ms is five minutes: a device that last synced four minutes ago shows Online,
            // and one that synced six minutes ago shows Offline. The check reads the clock when
            // this item composes. A lastSync of zero always reads Offline.
            val isOnline = device != null && System.currentTimeMillis() - device.lastSync < 300000
            Card(modifier = Modifier.fillMaxWidth()) {
                Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        if (isOnline) Icons.Default.Wifi else Icons.Default.WifiOff,
                        contentDescription = null,
                        tint = if (isOnline) Color(0xFF22C55E) else Color.Gray,
                        modifier = Modifier.size(40.dp)
                    )
                    Column(modifier = Modifier.padding(start = 16.dp)) {
                        Text(device?.deviceName ?: "No child device selected", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                        if (device != null) {
                            // Uses the same colour and condition as the icon, so the badge and the
                            // text always agree.
                            Text(if (isOnline) "Online" else "Offline", color = if (isOnline) Color(0xFF22C55E) else Color.Gray)
                            Text(
                                "Last sync: " + if (device.lastSync > 0) DateUtils.getRelativeTimeSpanString(device.lastSync) else "never",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }
                }
            }
        }
        item { Text("Security Events", style = MaterialTheme.typography.titleMedium) }
        if (events.isEmpty()) item { Text("No events recorded", style = MaterialTheme.typography.bodyMedium) }
        // Items are created by index and carry no key. SecurityEventItem(events) is called for
        // each item, and its result is invoked with the item scope and the index.
        items(events.size) { SecurityEventItem(events)(this, it) }
    }
}
