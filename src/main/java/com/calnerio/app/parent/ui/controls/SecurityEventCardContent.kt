package com.calnerio.app.parent.ui.controls

import android.text.format.DateUtils
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.calnerio.app.parent.data.SecurityEvent

/**
 * Inside of a security event card: the icon and accent SecurityEventItem chose (offline, heartbeat
 * or other), the event's type, message and age. The icon is described by its own name
 * ("WifiOff", "CheckCircle", "Warning").
 */
@Composable
fun SecurityEventCardContent(eventIcon: ImageVector, accent: Color, event: SecurityEvent) {
    Row(
        modifier = Modifier.padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(eventIcon, contentDescription = eventIcon.name.substringAfter('.'), tint = accent)
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(event.type, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold, color = accent)
            Text(event.message, style = MaterialTheme.typography.bodyMedium)
            Text(
                DateUtils.getRelativeTimeSpanString(event.timestamp).toString(),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
