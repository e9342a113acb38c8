/*
 * Draws one security event as a card in a lazy list, and is itself the composable item lambda that
 * receives the list index. It looks up the event, sorts it into offline, heartbeat or other, and
 * picks the accent colour and the icon from that one result, so the two always match. The inner
 * layout is drawn by SecurityEventCardContent.
 */
package com.calnerio.app.parent.ui.controls

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.filled.WifiOff
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.calnerio.app.parent.data.SecurityEvent

internal class SecurityEventItem(
    private val items: List<SecurityEvent>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, or the lookup throws.
        val event = items[index]
        // Offline takes priority over the type: an event typed "heartbeat" whose message says
        // "Device OFFLINE" still gets the error colour and the WifiOff icon.
        val isOffline = event.type == "offline" || event.message.contains("offline", ignoreCase = true)
        val accent =
            when {
                isOffline -> MaterialTheme.colorScheme.error
                event.type == "heartbeat" -> Color(0xFF22C55E)
                else -> Color(0xFFF59E0B)
            }
        val eventIcon =
            when {
                isOffline -> Icons.Default.WifiOff
                event.type == "heartbeat" -> Icons.Default.CheckCircle
                else -> Icons.Default.Warning
            }
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        ) {
            SecurityEventCardContent(
                eventIcon = eventIcon,
                accent = accent,
                event = event,
            )
        }
    }
}
