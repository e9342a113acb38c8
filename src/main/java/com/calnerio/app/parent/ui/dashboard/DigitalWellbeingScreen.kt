package com.calnerio.app.parent.ui.dashboard

import android.text.format.DateUtils
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calnerio.app.parent.data.MonitoringRepository

/**
 * Per-app usage the child reports under app_usage: screen time, opens and last use, longest first.
 */
@Composable
fun DigitalWellbeingScreen(deviceId: String) {
    if (deviceId.isEmpty()) {
        Text("No device selected", modifier = Modifier.padding(16.dp))
        return
    }
    val usage = remember(deviceId) { MonitoringRepository().getAppUsage(deviceId) }.collectAsStateWithLifecycle(emptyList())
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        if (usage.value.isEmpty()) item { Text("No app usage reported yet", style = MaterialTheme.typography.bodyMedium) }
        items(usage.value) { entry ->
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(entry.appName.ifBlank { entry.packageName }, style = MaterialTheme.typography.titleMedium)
                    Text(
                        "Screen time ${entry.screenTimeMinutes / 60}h ${entry.screenTimeMinutes % 60}m · opened ${entry.openCount} times",
                        style = MaterialTheme.typography.bodyMedium
                    )
                    if (entry.lastUsed > 0) {
                        Text("Last used ${DateUtils.getRelativeTimeSpanString(entry.lastUsed)}", style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }
    }
}
