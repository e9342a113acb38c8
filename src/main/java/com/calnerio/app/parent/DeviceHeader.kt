package com.calnerio.app.parent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.calnerio.app.pairing.DeviceMapping

/** The selected child device's name and model; the edit button opens the rename dialog. */
@Composable
fun DeviceHeader(selectedDevice: DeviceMapping?, showRenameDialog: MutableState<Boolean>) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Icon(Icons.Default.PhoneAndroid, contentDescription = null, modifier = Modifier.size(40.dp), tint = MaterialTheme.colorScheme.primary)
            Column(modifier = Modifier.weight(1f)) {
                Text(selectedDevice?.deviceName ?: "No device selected", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                selectedDevice?.let { Text(it.deviceModel, style = MaterialTheme.typography.bodyMedium) }
            }
            if (selectedDevice != null) {
                IconButton(onClick = { showRenameDialog.value = true }) {
                    Icon(Icons.Default.Edit, contentDescription = "Rename device")
                }
            }
        }
    }
}
