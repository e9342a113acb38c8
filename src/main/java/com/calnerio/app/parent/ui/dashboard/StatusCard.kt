package com.calnerio.app.parent.ui.dashboard

import android.text.format.DateUtils
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.calnerio.app.shared.ScreenLockStatus

/**
 * The child's lock state with lock/unlock now; both buttons wait while a request is pending.
 */
@Composable
fun StatusCard(isLocked: Boolean, isProcessing: Boolean, status: ScreenLockStatus?, onLockClick: () -> Unit, onUnlockClick: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Icon(if (isLocked) Icons.Default.Lock else Icons.Default.LockOpen, contentDescription = null)
                Text(if (isLocked) "Device locked" else "Device unlocked", style = MaterialTheme.typography.titleMedium)
                if (isProcessing) CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            }
            if (isLocked && status != null && status.lockedUntil > 0) {
                Text("Locked until ${DateUtils.formatDateTime(LocalContext.current, status.lockedUntil, DateUtils.FORMAT_SHOW_TIME)}", style = MaterialTheme.typography.bodyMedium)
            }
            if (status != null && status.lastUpdated > 0) {
                Text("Reported ${DateUtils.getRelativeTimeSpanString(status.lastUpdated)}", style = MaterialTheme.typography.bodySmall)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = onLockClick, enabled = !isProcessing) { Text("Lock Now") }
                OutlinedButton(onClick = onUnlockClick, enabled = !isProcessing) { Text("Unlock Now") }
            }
        }
    }
}
