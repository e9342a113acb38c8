package com.calnerio.app.parent.ui.dashboard

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calnerio.app.shared.ScreenLockRule

/**
 * One daily timer lock with its delete button.
 */
@Composable
fun RuleCard(rule: ScreenLockRule, onDelete: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.Timer, contentDescription = null)
            Column(modifier = Modifier.weight(1f).padding(horizontal = 16.dp)) {
                Text(rule.label, style = MaterialTheme.typography.titleMedium)
                Text(
                    "${rule.startTime} – ${rule.endTime}" + if (rule.isEnabled) "" else " (off)",
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            IconButton(onClick = onDelete) { Icon(Icons.Default.Delete, contentDescription = "Delete ${rule.label}") }
        }
    }
}
