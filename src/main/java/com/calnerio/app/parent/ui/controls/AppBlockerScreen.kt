/*
 * Lets the parent edit the selected child's app-block settings and see what the child has
 * reported. The device choice comes from DeviceViewModel, and one ParentAppBlockManager is
 * remembered per device id. Its four observed streams feed the config card, the app list and the
 * attempts list. Every control writes through the manager (updateBlockConfig, blockApps,
 * unblockAllApps) and ignores the completion callback. The screen therefore changes only when the
 * observed streams emit the new state.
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
import androidx.compose.material.icons.filled.Block
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.calnerio.app.parent.data.ParentAppBlockManager
import com.calnerio.app.parent.viewmodel.DeviceViewModel
import com.calnerio.app.shared.AppBlockConfig
import com.calnerio.app.shared.BlockMode

/**
 * App blocking for the selected child: the block config, bulk actions, the installed apps (tap
 * toggles the block) and the child's recent attempts to open blocked apps.
 */
@Composable
fun AppBlockerScreen() {
    val deviceViewModel: DeviceViewModel = viewModel()
    val deviceId = deviceViewModel.selectedDeviceId.collectAsStateWithLifecycle().value
    // The early return runs before any manager is created, so nothing is observed while no device
    // is selected.
    if (deviceId == null) {
        Text("No device selected", modifier = Modifier.padding(16.dp))
        return
    }
    // Keyed on the device id, so selecting another child builds a new manager. The
    // remember(manager) calls below then rebuild their streams for it.
    val manager = remember(deviceId) { ParentAppBlockManager(deviceId) }
    // The collect overload without an initial value exists only for StateFlow, so installed apps
    // and block events start from their flows' current value. The other two streams are plain
    // flows and need the initial values given here.
    val apps = remember(manager) { manager.observeInstalledApps() }.collectAsStateWithLifecycle()
    val blockedStates = remember(manager) { manager.observeBlockedStates() }.collectAsStateWithLifecycle(emptyMap())
    // Until the first config arrives, a default AppBlockConfig for this child is shown, and it is
    // the base that the controls copy from.
    val config = remember(manager) { manager.observeBlockConfig() }.collectAsStateWithLifecycle(AppBlockConfig(childId = deviceId))
    val events = remember(manager) { manager.observeBlockEvents() }.collectAsStateWithLifecycle()
    val current = config.value
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        item {
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("App blocking", style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                        // Each edit copies the current config with one field changed and writes
                        // the whole config back.
                        Switch(checked = current.isEnabled, onCheckedChange = { manager.updateBlockConfig(current.copy(isEnabled = it)) { } })
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // One chip is drawn per BlockMode constant. The label lowercases the
                        // constant's name and capitalises only its first letter, keeping any
                        // underscores.
                        BlockMode.entries.forEach { mode ->
                            FilterChip(
                                selected = current.blockMode == mode,
                                onClick = { manager.updateBlockConfig(current.copy(blockMode = mode)) { } },
                                label = { Text(mode.name.lowercase().replaceFirstChar { it.uppercase() }) }
                            )
                        }
                    }
                }
            }
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Sends every reported package name in one call; if no apps have been reported,
                // the list sent is empty.
                OutlinedButton(onClick = { manager.blockApps(apps.value.map { it.packageName }) { } }) { Text("Block all") }
                OutlinedButton(onClick = { manager.unblockAllApps { } }) { Text("Unblock all") }
            }
        }
        item { Text("Installed apps", style = MaterialTheme.typography.titleMedium) }
        if (apps.value.isEmpty()) item { Text("No apps reported yet", style = MaterialTheme.typography.bodyMedium) }
        // blockedStates is passed as the State object, not as its value.
        AppBlockerItemContent(apps.value, manager, blockedStates)
        if (events.value.isNotEmpty()) item { Text("Blocked attempts", style = MaterialTheme.typography.titleMedium) }
        items(events.value) { event ->
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                Icon(Icons.Default.Block, contentDescription = null)
                Column {
                    // Falls back to the package name when the app name is blank. The time is shown
                    // relative to now, such as "5 minutes ago".
                    Text(event.appName.ifBlank { event.packageName }, style = MaterialTheme.typography.bodyLarge)
                    Text(DateUtils.getRelativeTimeSpanString(event.timestamp).toString(), style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}
