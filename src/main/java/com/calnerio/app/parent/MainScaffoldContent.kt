/*
 * Renders the scaffold title: the current screen name, and below it a child-device switcher when
 * the device list is non-empty. The header row shows the selected device's name and a status dot,
 * and tapping it opens a dropdown listing each device by id with its name, model and status dot.
 * Choosing an entry hands its id to DeviceViewModel.selectDevice and closes the menu. The new
 * selection only shows once the caller passes an updated selectedDevice back in.
 */
package com.calnerio.app.parent

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.calnerio.app.pairing.DeviceMapping
import com.calnerio.app.parent.viewmodel.DeviceViewModel

// Scaffold title: current screen name plus the child device switcher
@Composable
fun MainScaffoldContent(
    currentScreen: MutableState<String>,
    devices: State<List<DeviceMapping>>,
    selectedDevice: DeviceMapping?,
    deviceViewModel: DeviceViewModel
) {
    // Stacks the screen title above the switcher, both centered horizontally.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = currentScreen.value,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold
        )

        // Only show the device switcher if devices exist
        if (devices.value.isNotEmpty()) {
            // This state lives only while the switcher branch is composed, so if the list empties
            // and refills, the menu starts closed again.
            val expanded = remember { mutableStateOf(false) }

            // Tapping anywhere on the row opens the menu; it closes through onDismissRequest or
            // after an item is picked.
            Row(
                modifier = Modifier.clickable { expanded.value = true },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // selectedDevice is a separate parameter and is not looked up in devices, so the
                // label can name a device absent from the list, or show the fallback when it is
                // null.
                Text(
                    text = selectedDevice?.deviceName ?: "Select Child",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.primary
                )

                // The dot needs lastSync, so it is drawn only with a selection; e.g. a sync 240000
                // ms ago gives 240000 < 300000, online, while 360000 ms ago shows gray.
                if (selectedDevice != null) {
                    // Online if synced within the last five minutes
                    val isOnline = (System.currentTimeMillis() - selectedDevice.lastSync < 300000)
                    Spacer(modifier = Modifier.width(6.dp))
                    Surface(
                        modifier = Modifier.size(6.dp),
                        shape = CircleShape,
                        color = if (isOnline) Color(0xFF22C55E) else Color.Gray
                    ) {}
                }

                Icon(
                    Icons.Default.ArrowDropDown,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.size(16.dp)
                )
            }

            // Dropdown Menu
            DropdownMenu(
                expanded = expanded.value,
                onDismissRequest = { expanded.value = false }
            ) {
                // distinctBy keeps the first mapping for each deviceId, so repeated ids appear
                // once; since selection goes by id, any duplicate would pick the same device.
                devices.value
                    .distinctBy { it.deviceId }
                    .forEach { device ->
                        val isOnline =
                            (System.currentTimeMillis() - device.lastSync < 300000)
                        // Online status is worked out from the clock when this item composes and
                        // does not update while the menu stays open.
                        DropdownMenuItem(
                            text = {
                                // Layout inside dropdown items
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.SpaceBetween
                                ) {
                                    // The weight gives the text column all spare width, pinning
                                    // the status dot to the right edge.
                                    Column(modifier = Modifier.weight(1f)) {
                                        Text(
                                            text = device.deviceName ?: "Unknown Child",
                                            style = MaterialTheme.typography.labelLarge,
                                            fontWeight = FontWeight.Bold
                                        )
                                        // buildString yields an empty string when the model is
                                        // null or blank, so this second line is still laid out,
                                        // just empty.
                                        Text(
                                            text = buildString {
                                                if (!device.deviceModel.isNullOrBlank())
                                                    append(device.deviceModel)
                                            },
                                            style = MaterialTheme.typography.bodySmall,
                                            color = MaterialTheme.colorScheme.onSurfaceVariant
                                        )
                                    }

                                    // Same five-minute rule as the header dot, drawn at 8 dp
                                    // instead of 6 dp.
                                    Surface(
                                        modifier = Modifier.size(8.dp),
                                        shape = CircleShape,
                                        color = if (isOnline) Color(0xFF4CAF50) else Color.Gray
                                    ) {}
                                }
                            },
                            onClick = {
                                deviceViewModel.selectDevice(device.deviceId)
                                expanded.value = false
                            }
                        )
                    }
            }
        }
    }
}
