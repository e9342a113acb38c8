package com.calnerio.app.parent.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calnerio.app.parent.data.ParentScreenLockManager
import com.calnerio.app.shared.ScreenLockRule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private val HH_MM = Regex("([01][0-9]|2[0-3]):[0-5][0-9]")

/**
 * Form for a new daily timer lock; Add is enabled once it has a name and both times are "HH:mm".
 */
@Composable
internal fun AddRuleCard(scope: CoroutineScope, manager: ParentScreenLockManager) {
    var label by remember { mutableStateOf("") }
    var start by remember { mutableStateOf("") }
    var end by remember { mutableStateOf("") }
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("New timer lock", style = MaterialTheme.typography.titleMedium)
            OutlinedTextField(label, { label = it }, label = { Text("Name") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(start, { start = it }, label = { Text("Start (HH:mm)") }, singleLine = true, modifier = Modifier.weight(1f))
                OutlinedTextField(end, { end = it }, label = { Text("End (HH:mm)") }, singleLine = true, modifier = Modifier.weight(1f))
            }
            Button(
                onClick = {
                    val rule = ScreenLockRule(label = label.trim(), startTime = start, endTime = end)
                    scope.launch { manager.addRule(rule).onSuccess { label = ""; start = ""; end = "" } }
                },
                enabled = label.isNotBlank() && HH_MM.matches(start) && HH_MM.matches(end)
            ) { Text("Add Rule") }
        }
    }
}
