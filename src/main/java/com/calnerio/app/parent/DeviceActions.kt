package com.calnerio.app.parent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.calnerio.app.parent.data.MonitoringRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The commands the app already sends elsewhere: a status refresh (pull to refresh) and the screen lock pair. */
private val COMMANDS = listOf("Refresh" to "REFRESH_STATUS", "Lock" to "ACTION_LOCK_NOW", "Unlock" to "ACTION_UNLOCK_NOW")

/** Sends a command to the selected child under commands/<deviceId>; the outcome shows in the snackbar. */
@Composable
fun DeviceActions(selectedDeviceIdState: State<String?>, repository: MonitoringRepository, scope: CoroutineScope, snackbarHostState: SnackbarHostState) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Device Actions", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                COMMANDS.forEach { (label, type) ->
                    OutlinedButton(modifier = Modifier.weight(1f), contentPadding = PaddingValues(horizontal = 8.dp), onClick = {
                        val deviceId = selectedDeviceIdState.value ?: return@OutlinedButton
                        scope.launch {
                            val sent = repository.sendCommand(deviceId, type).isSuccess
                            snackbarHostState.showSnackbar(if (sent) "$label command sent" else "Failed to send $label command")
                        }
                    }) { Text(label) }
                }
            }
        }
    }
}
