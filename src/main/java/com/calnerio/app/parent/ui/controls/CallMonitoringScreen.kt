/*
 * Shows the selected child's calls under a summary card. One ParentCallLogManager is remembered
 * per device id and tied to a DisposableEffect keyed on it. Its callLogs state drives both the
 * list and the totals, and callStatsOf recomputes the totals only when the list changes. A
 * one-minute timer updates a shared clock state, which the list receives to age its entries.
 */
package com.calnerio.app.parent.ui.controls

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.calnerio.app.parent.data.ParentCallLogManager
import com.calnerio.app.parent.data.callStatsOf
import com.calnerio.app.parent.viewmodel.DeviceViewModel
import com.calnerio.app.shared.CallStats
import kotlinx.coroutines.delay

/** The selected child's calls, newest first, under a summary of them. */
@Composable
fun CallMonitoringScreen() {
    val deviceViewModel: DeviceViewModel = viewModel()
    val deviceId = deviceViewModel.selectedDeviceId.collectAsStateWithLifecycle().value
    if (deviceId == null) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("No device selected") }
        return
    }
    val manager = remember(deviceId) { ParentCallLogManager(deviceId) }
    // Keyed on the manager, so switching devices disposes the previous manager's effect before the
    // new one starts.
    DisposableEffect(manager) { CallLogDisposable(manager) }
    val entries by manager.callLogs.collectAsStateWithLifecycle()
    // remember(entries) reruns callStatsOf only for a new list instance, and each database event
    // produces a new one.
    val stats = remember(entries) { callStatsOf(entries) }
    // The loop in LaunchedEffect(Unit) starts once when the screen enters composition and is not
    // restarted by device changes. It is cancelled when the screen leaves composition.
    val nowTickState = remember { mutableStateOf(System.currentTimeMillis()) }
    LaunchedEffect(Unit) {
        while (true) {
            delay(60_000)
            nowTickState.value = System.currentTimeMillis()
        }
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item { CallStatsCard(stats) }
        if (entries.isEmpty()) item { Text("No calls recorded yet", color = MaterialTheme.colorScheme.onSurfaceVariant) }
        // The clock is passed as a State rather than its current value.
        CallMonitoringItemContent(entries, nowTickState)
    }
}

@Composable
private fun CallStatsCard(stats: CallStats) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text("Call Summary", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Text("Total calls: ${stats.totalCalls}")
            Text("Incoming ${stats.incomingCount} · Outgoing ${stats.outgoingCount} · Missed ${stats.missedCount} · Rejected ${stats.rejectedCount}")
            Text("Talk time: ${stats.totalDurationMinutes} min · Average ${stats.avgDurationSeconds}s · Longest ${stats.longestCallSeconds}s")
            // topContactCount is above zero exactly when there is at least one call, so the line
            // is hidden for an empty list.
            if (stats.topContactCount > 0) Text("Top contact: ${stats.topContact} (${stats.topContactCount} calls)")
            Text("VoIP ${stats.voipCallCount} · Phone ${stats.pstnCallCount}")
            // callsBySource is empty only when there are no calls, because every call is counted
            // under its app or "Unknown". Entries are listed in the map's iteration order.
            if (stats.callsBySource.isNotEmpty()) {
                Text("By app: " + stats.callsBySource.entries.joinToString(", ") { "${it.key} ${it.value}" })
            }
        }
    }
}
