/*
 * Edits the child's content filter configuration. The repository's config flow for the device id
 * is collected, starting from a default ContentFilterConfig until data arrives. Every control
 * builds a copy of the current config with one field changed and hands it to save. save launches
 * updateContentFilterConfig in the screen's coroutine scope. The screen redraws only when the flow
 * emits the stored result.
 */
package com.calnerio.app.parent.ui.controls

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calnerio.app.parent.data.MonitoringRepository
import com.calnerio.app.shared.ContentFilterConfig
import kotlinx.coroutines.launch

/**
 * The child's content filter: on/off, blocked keywords and blocked URLs, each change written whole
 * to children/<deviceId>/content_filter.
 */
@Composable
fun ContentFilterScreen(deviceId: String) {
    // An empty id means no selection here, and it is checked before anything is remembered.
    if (deviceId.isEmpty()) {
        Text("No device selected", modifier = Modifier.padding(16.dp))
        return
    }
    // Remembered without a key, so one repository serves every device id this screen is shown for.
    val repository = remember { MonitoringRepository() }
    val scope = rememberCoroutineScope()
    val config = remember(deviceId) { repository.getContentFilterConfig(deviceId) }.collectAsStateWithLifecycle(ContentFilterConfig())
    // Launched in rememberCoroutineScope, so a write still running when the screen leaves
    // composition is cancelled with that scope.
    val save: (ContentFilterConfig) -> Unit = { scope.launch { repository.updateContentFilterConfig(deviceId, it) } }
    val c = config.value
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        item {
            Card(modifier = Modifier.fillMaxWidth()) {
                Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("Content filtering", style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                    Switch(checked = c.isEnabled, onCheckedChange = { save(c.copy(isEnabled = it)) })
                }
            }
        }
        // The lists use plus and minus. Adding a keyword that is already present appends a second
        // copy, and removing one drops only its first occurrence.
        FilterEntries("Blocked keywords", "Keyword", c.blockedKeywords,
            onAdd = { save(c.copy(blockedKeywords = c.blockedKeywords + it)) },
            onRemove = { save(c.copy(blockedKeywords = c.blockedKeywords - it)) })
        FilterEntries("Blocked websites", "URL", c.blockedUrls,
            onAdd = { save(c.copy(blockedUrls = c.blockedUrls + it)) },
            onRemove = { save(c.copy(blockedUrls = c.blockedUrls - it)) })
    }
}
