/*
 * Renders a single call entry as a card and formats how long ago it happened. The type string is
 * mapped through CallType, which supplies the icon text, colour and display name. The caller
 * passes the current time as nowTick, so every row's age is measured against the same instant and
 * refreshes when that value changes.
 */
package com.calnerio.app.parent.ui.controls

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.calnerio.app.parent.data.CallLog
import com.calnerio.app.shared.CallType

/** One call: its type's icon, colour and name, the number, duration and source, and how long ago. */
@Composable
fun CallLogItem(entry: CallLog, nowTick: Long) {
    val type = CallType.fromString(entry.type)
    // type.color is read as an Android colour string; parseColor throws on a string it cannot
    // parse.
    val color = Color(android.graphics.Color.parseColor(type.color))
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(type.icon, color = color, style = MaterialTheme.typography.headlineSmall, textAlign = TextAlign.Center, modifier = Modifier.width(32.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(entry.number.ifBlank { "Unknown number" }, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                // Duration is in seconds, so 125 is shown as "2m 5s".
                Text(
                    "${type.displayName} · ${entry.duration / 60}m ${entry.duration % 60}s" +
                        (if (entry.isVoip) " · VoIP" else "") + (if (entry.sourceApp.isNotBlank()) " · ${entry.sourceApp}" else ""),
                    color = color,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            Text(timeSince(nowTick - entry.timestamp), style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * Buckets an elapsed time in milliseconds into the largest whole unit, rounding down. For example,
 * 90 000 ms gives "1 min ago", 150 minutes gives "2 h ago" and 3000 minutes gives "2 d ago". A
 * negative value, from a timestamp ahead of nowTick, gives "Just now".
 */
private fun timeSince(millis: Long): String {
    val minutes = millis / 60_000
    return when {
        minutes < 1 -> "Just now"
        minutes < 60 -> "$minutes min ago"
        minutes < 24 * 60 -> "${minutes / 60} h ago"
        else -> "${minutes / (24 * 60)} d ago"
    }
}
