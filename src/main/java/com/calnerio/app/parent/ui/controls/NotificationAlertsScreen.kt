package com.calnerio.app.parent.ui.controls

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.calnerio.app.parent.viewmodel.NotificationViewModel

/**
 * Notifications forwarded by the child device: a switch that turns forwarding on or off on the
 * device, the alerts newest first, and a button that clears them.
 */
@Composable
fun NotificationAlertsScreen(deviceId: String) {
    if (deviceId.isBlank()) {
        Text("No child device selected", modifier = Modifier.padding(16.dp), style = MaterialTheme.typography.bodyLarge)
        return
    }
    val viewModel: NotificationViewModel = viewModel()
    LaunchedEffect(deviceId) { viewModel.setDeviceId(deviceId) }
    val alerts by viewModel.alerts.collectAsStateWithLifecycle()
    val config by viewModel.config.collectAsStateWithLifecycle()

    Column(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Card(modifier = Modifier.fillMaxWidth()) {
            Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text("Forward Notifications", style = MaterialTheme.typography.titleMedium)
                    Text(
                        if (config.isEnabled) "The child device sends its notifications here" else "Forwarding is off",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                Switch(checked = config.isEnabled, onCheckedChange = { viewModel.toggleNotification(deviceId, it) })
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Recent Alerts (${alerts.size})", style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
            TextButton(onClick = { viewModel.clearAlerts(deviceId) }, enabled = alerts.isNotEmpty()) { Text("Clear All") }
        }
        if (alerts.isEmpty()) {
            Text("No notification alerts yet", style = MaterialTheme.typography.bodyMedium)
        }
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(alerts.size) { ItemContentLambda(alerts)(this, it) }
        }
    }
}
