package com.calnerio.app.parent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.BatteryStd
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import com.calnerio.app.parent.data.DeviceStatus

/** Time since the status' lastUpdated, counted against the dashboard's tick, and the battery level when known. */
@Composable
fun LastTickRow(lastTickState: MutableState<Long>, statusState: State<DeviceStatus?>) {
    val status = statusState.value ?: return
    val seconds = ((lastTickState.value - status.lastUpdated) / 1000).coerceAtLeast(0)
    val ago = when {
        status.lastUpdated <= 0 -> "never"
        seconds < 60 -> "${seconds}s ago"
        seconds < 3600 -> "${seconds / 60}m ago"
        seconds < 86400 -> "${seconds / 3600}h ago"
        else -> "${seconds / 86400}d ago"
    }
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Icon(Icons.Default.AccessTime, contentDescription = null)
        Text("Last update: $ago", style = MaterialTheme.typography.bodyMedium)
        if (status.battery >= 0) {
            Icon(Icons.Default.BatteryStd, contentDescription = null)
            Text("${status.battery}%", style = MaterialTheme.typography.bodyMedium)
        }
    }
}
