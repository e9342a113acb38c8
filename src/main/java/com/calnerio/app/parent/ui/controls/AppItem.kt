/*
 * Draws one row of the installed-apps list: a card with the app's icon, name and package, and a
 * switch. The icon is decoded once per distinct iconBase64 string, and a generic Android icon is
 * shown when decoding fails. The caller owns the blocked state; the card and the switch both just
 * call onToggle.
 */
package com.calnerio.app.parent.ui.controls

import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Android
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import com.calnerio.app.shared.BlockedApp

/**
 * One installed app; tapping the row or the switch toggles its block. The child's Base64 PNG icon
 * is shown when it sent one.
 */
@Composable
fun AppItem(app: BlockedApp, isBlocked: Boolean, onToggle: () -> Unit) {
    val icon = remember(app.iconBase64) {
        // runCatching absorbs malformed Base64, since decode throws IllegalArgumentException on
        // it. decodeByteArray returns null for bytes that are not an image. Either case leaves
        // icon null.
        runCatching { Base64.decode(app.iconBase64, Base64.DEFAULT).let { BitmapFactory.decodeByteArray(it, 0, it.size)?.asImageBitmap() } }.getOrNull()
    }
    Card(onClick = onToggle, modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            if (icon != null) Image(icon, contentDescription = null, modifier = Modifier.size(40.dp))
            else Icon(Icons.Default.Android, contentDescription = null, modifier = Modifier.size(40.dp))
            Column(modifier = Modifier.weight(1f).padding(horizontal = 16.dp)) {
                Text(app.appName.ifBlank { app.packageName }, style = MaterialTheme.typography.titleMedium)
                Text(app.packageName, style = MaterialTheme.typography.bodySmall)
            }
            // The switch ignores the checked value it is handed and just toggles. It only moves
            // when the caller passes a new isBlocked.
            Switch(checked = isBlocked, onCheckedChange = { onToggle() })
        }
    }
}
