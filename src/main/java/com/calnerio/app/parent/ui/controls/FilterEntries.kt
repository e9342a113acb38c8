/*
 * Adds one editable filter-list section to a LazyColumn. It is a LazyListScope extension rather
 * than a composable, so it contributes items: a header card with the title, an input field and an
 * add button, then one row per entry with a delete button. The input text lives in the header
 * item. The caller owns the entries: it receives the trimmed new text through onAdd, or the chosen
 * entry through onRemove, and must supply the updated list.
 */
package com.calnerio.app.parent.ui.controls

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// A titled list of filter entries with a field to add one (blank input is ignored) and a remove
// button per entry.
internal fun LazyListScope.FilterEntries(
    title: String,
    hint: String,
    entries: List<String>,
    onAdd: (String) -> Unit,
    onRemove: (String) -> Unit
) {
    // Keyed so the half-typed text stays with its section when the list above it changes size.
    item(key = title) {
        // This state is held by the header item. Because the title is also the item's lazy key,
        // two sections in one list need different titles.
        var text by remember { mutableStateOf("") }
        Card(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(title, style = MaterialTheme.typography.titleMedium)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(text, { text = it }, label = { Text(hint) }, singleLine = true, modifier = Modifier.weight(1f))
                    // Input "  a b " is added as "a b". The field is cleared only after a
                    // non-blank add, so input made only of spaces stays in the field.
                    IconButton(onClick = { if (text.isNotBlank()) { onAdd(text.trim()); text = "" } }) {
                        Icon(Icons.Default.Add, contentDescription = "Add $hint")
                    }
                }
                // Sits inside the header card, so an empty section still shows one item.
                if (entries.isEmpty()) Text("None yet", style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
    // Entry rows have no key, so they are tracked by position.
    items(entries) { entry ->
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(entry, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.weight(1f))
            // Passes the entry's text, so the caller removes by value.
            IconButton(onClick = { onRemove(entry) }) { Icon(Icons.Default.Delete, contentDescription = "Remove $entry") }
        }
    }
}
