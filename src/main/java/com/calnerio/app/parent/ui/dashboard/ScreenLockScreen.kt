package com.calnerio.app.parent.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calnerio.app.parent.data.ParentScreenLockManager
import com.calnerio.app.shared.ScreenLockStatus

/**
 * Remote timer lock of one child: lock/unlock now and the daily lock rules.
 * The card follows the status: a new report from the child ends the wait of a lock/unlock
 * request and replaces its optimistic state.
 */
@Composable
fun ScreenLockScreen(deviceId: String) {
    if (deviceId.isEmpty()) {
        Text("No device selected", modifier = Modifier.padding(16.dp))
        return
    }
    val manager = remember(deviceId) { ParentScreenLockManager(deviceId) }
    val scope = rememberCoroutineScope()
    val rules = remember(manager) { manager.observeRules() }.collectAsStateWithLifecycle(emptyList())
    val fastStatus = remember(manager) { manager.observeStatusFast() }.collectAsStateWithLifecycle(null)
    val reportedStatus = remember(manager) { manager.observeStatus() }.collectAsStateWithLifecycle(null)
    // lock_state is what the child writes on every lock change; status is the slower fallback.
    val status = remember(manager) { derivedStateOf<ScreenLockStatus?> { fastStatus.value ?: reportedStatus.value } }
    val isProcessing = remember(manager) { mutableStateOf(false) }
    val optimisticLocked = remember(manager) { mutableStateOf<Boolean?>(null) }
    LaunchedEffect(status.value) {
        isProcessing.value = false
        optimisticLocked.value = null
    }
    val statusCardItem = StatusCardItem(
        optimisticLocked.value ?: status.value?.isLocked ?: false,
        scope, manager, isProcessing, status, optimisticLocked
    )
    val ruleList = rules.value
    val ruleItemContent = RuleItemContent(ruleList, scope, manager)
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item { with(statusCardItem) { invoke() } }
        item { AddRuleCard(scope, manager) }
        item { Text("Timer locks", style = MaterialTheme.typography.titleMedium) }
        if (ruleList.isEmpty()) item { Text("No timer locks yet", style = MaterialTheme.typography.bodyMedium) }
        items(
            count = ruleList.size,
            key = ItemKeyLookup({ it.id }, ruleList),
            contentType = ItemContentTypeLookup(NullContentType, ruleList)
        ) { with(ruleItemContent) { invoke(it) } }
    }
}
