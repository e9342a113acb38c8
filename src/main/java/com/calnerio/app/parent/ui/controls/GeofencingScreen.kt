/*
 * Lists the selected child's geofence alerts. The selected id comes from DeviceViewModel, and the
 * repository's geofence alert flow for that id is collected; when nothing is selected, an
 * empty-list flow is collected instead. Each AlertLog becomes a card showing its type, location
 * and relative time. The heading is always shown, and an empty list adds a line saying there are
 * no alerts.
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.calnerio.app.parent.data.AlertLog
import com.calnerio.app.parent.data.MonitoringRepository
import com.calnerio.app.parent.viewmodel.DeviceViewModel
import kotlinx.coroutines.flow.flowOf

/**
 * The selected child's geofence and SOS alerts, newest first: the alert type, where it happened
 * and how long ago.
 */
@Composable
fun GeofencingScreen() {
    val deviceViewModel: DeviceViewModel = viewModel()
    val deviceId by deviceViewModel.selectedDeviceId.collectAsStateWithLifecycle()
    // Remembered without a key, so one repository serves the screen across device changes. Only
    // the alert stream is rebuilt, through remember(deviceId).
    val repository = remember { MonitoringRepository() }
    // When the selection changes, the flow is swapped and collection restarts on it. The empty
    // initial list shows until the first emission.
    val alerts by remember(deviceId) { deviceId?.let { repository.getGeofenceAlerts(it) } ?: flowOf(emptyList<AlertLog>()) }
        .collectAsStateWithLifecycle(emptyList())

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item { Text("Geofence Alerts", style = MaterialTheme.typography.titleMedium) }
        if (alerts.isEmpty()) item { Text("No geofence alerts", style = MaterialTheme.typography.bodyMedium) }
        // Keyed by alert id, so Compose keeps each card's state when the list is reordered.
        // LazyColumn requires distinct keys, so alert ids must be unique within the list.
        items(alerts, key = { it.id }) { alert ->
            Card(modifier = Modifier.fillMaxWidth()) {
                Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.Warning, contentDescription = null, tint = MaterialTheme.colorScheme.error)
                    Column(modifier = Modifier.padding(start = 12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(alert.type, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
                        Text(alert.location, style = MaterialTheme.typography.bodyMedium)
                        // getRelativeTimeSpanString measures from the current time, so a timestamp
                        // three hours back shows as "3 hours ago". The text only updates when this
                        // item recomposes.
                        Text(
                            DateUtils.getRelativeTimeSpanString(alert.timestamp).toString(),
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
        }
    }
}
