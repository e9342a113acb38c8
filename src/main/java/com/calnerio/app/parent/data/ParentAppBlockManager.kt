/*
 * Stores and reads one child's app-blocking state in Firebase Realtime Database under
 * children/<childId>. The write methods turn package names into node keys by replacing dots with
 * underscores. They report completion through a Result callback driven by the task's success or
 * failure listener. The block-event and installed-app observers push each snapshot into private
 * StateFlows that they return. The blocked-state and config observers are callbackFlows that
 * attach a listener when collected and detach it when collection ends. No call order is required,
 * since each method works on its own node.
 */
package com.calnerio.app.parent.data

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.calnerio.app.shared.AppBlockConfig
import com.calnerio.app.shared.BlockEvent
import com.calnerio.app.shared.BlockedApp
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Parent-side app block manager.
 * Writes app block commands to Firebase RTDB.
 */
class ParentAppBlockManager(private val childId: String) {

    private val db = FirebaseDatabase.getInstance()
    /**
     * Every reference below hangs off this node, so all of them are fixed to the childId given at
     * construction.
     */
    private val childRef = db.getReference("children").child(childId)
    private val blockedAppsRef = childRef.child("blocked_apps")
    private val blockConfigRef = childRef.child("block_config")
    private val blockRulesRef = childRef.child("app_block_rules")
    private val blockEventsRef = childRef.child("block_events")
    private val installedAppsRef = childRef.child("installed_apps")
    private val appUsageRef = childRef.child("app_usage")

    /**
     * Backing state for observeBlockEvents; collectors see an empty list until the first snapshot
     * arrives.
     */
    private val _blockEvents = MutableStateFlow<List<BlockEvent>>(emptyList())
    private val _installedApps = MutableStateFlow<List<BlockedApp>>(emptyList())

    // ─── Block / Unblock Single App ───────────────────────────────────────

    fun blockApp(packageName: String, onResult: (Result<Unit>) -> Unit) {
        // Realtime Database keys cannot contain '.', so "com.example.game" is stored as
        // "com_example_game"; observeBlockedStates reports these stored keys.
        val safeKey = packageName.replace(".", "_")
        blockedAppsRef.child(safeKey).setValue(true)
            .addOnSuccessListener { onResult(Result.success(Unit)) }
            .addOnFailureListener { onResult(Result.failure(it)) }
    }

    fun unblockApp(packageName: String, onResult: (Result<Unit>) -> Unit) {
        val safeKey = packageName.replace(".", "_")
        // Writes false instead of deleting the key, so the package still appears in
        // observeBlockedStates with the value false.
        blockedAppsRef.child(safeKey).setValue(false)
            .addOnSuccessListener { onResult(Result.success(Unit)) }
            .addOnFailureListener { onResult(Result.failure(it)) }
    }

    // ─── Bulk Block / Unblock ─────────────────────────────────────────────

    fun blockApps(packageNames: List<String>, onResult: (Result<Unit>) -> Unit) {
        // updateChildren writes all keys in one multi-path update and leaves packages not in the
        // list untouched; names that collapse to the same key, such as "a.b" and "a_b", become a
        // single entry.
        val updates = packageNames.associate { it.replace(".", "_") to true }
        blockedAppsRef.updateChildren(updates)
            .addOnSuccessListener { onResult(Result.success(Unit)) }
            .addOnFailureListener { onResult(Result.failure(it)) }
    }

    fun unblockAllApps(onResult: (Result<Unit>) -> Unit) {
        // Deletes the whole node, so blocked-state observers then receive an empty map, unlike
        // unblockApp, which leaves false entries behind.
        blockedAppsRef.removeValue()
            .addOnSuccessListener { onResult(Result.success(Unit)) }
            .addOnFailureListener { onResult(Result.failure(it)) }
    }

    // ─── Block Config ─────────────────────────────────────────────────────

    fun updateBlockConfig(config: AppBlockConfig, onResult: (Result<Unit>) -> Unit) {
        // Only these fields are merged into block_config, with blockMode stored by its enum name;
        // other children of that node keep their values.
        val updates = mapOf(
            "blockMode" to config.blockMode.name,
            "isEnabled" to config.isEnabled,
            "allowEmergencyCalls" to config.allowEmergencyCalls,
            "notifyParentOnBlock" to config.notifyParentOnBlock,
            "notifyParentOnBypass" to config.notifyParentOnBypass,
            "maxBypassAttemptsBeforeAlert" to config.maxBypassAttemptsBeforeAlert,
            "blockScreenMessage" to config.blockScreenMessage
        )
        blockConfigRef.updateChildren(updates)
            .addOnSuccessListener { onResult(Result.success(Unit)) }
            .addOnFailureListener { onResult(Result.failure(it)) }
    }

    // ─── Observe Block Events ─────────────────────────────────────────────

    fun observeBlockEvents(limit: Int = 50): StateFlow<List<BlockEvent>> {
        // Ordering by timestamp and taking limitToLast keeps the newest entries, for example the
        // latest 50 of 200 events, which arrive oldest first.
        blockEventsRef.orderByChild("timestamp").limitToLast(limit)
            .addValueEventListener(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    val events = mutableListOf<BlockEvent>()
                    snapshot.children.forEach { child ->
                        try {
                            // An entry that fails to map is skipped, so one malformed event does
                            // not blank the whole list.
                            val e = child.getValue(BlockEvent::class.java)
                            if (e != null) events.add(e)
                        } catch (_: Exception) {}
                    }
                    // Turns the oldest-first query result into a newest-first list.
                    events.sortByDescending { it.timestamp }
                    _blockEvents.value = events
                }
                override fun onCancelled(error: DatabaseError) {}
            })
        return _blockEvents
    }

    // ─── Observe Installed Apps ───────────────────────────────────────────

    fun observeInstalledApps(): StateFlow<List<BlockedApp>> {
        installedAppsRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                val apps = mutableListOf<BlockedApp>()
                snapshot.children.forEach { child ->
                    try {
                        // Entries without packageName are dropped, and a missing name or icon
                        // falls back to an empty string; the third argument is passed as false
                        // because this node carries no block state.
                        val pkg = child.child("packageName").getValue(String::class.java) ?: return@forEach
                        apps.add(BlockedApp(
                            pkg,
                            child.child("appName").getValue(String::class.java) ?: "",
                            false,
                            iconBase64 = child.child("iconBase64").getValue(String::class.java) ?: ""
                        ))
                    } catch (_: Exception) {}
                }
                // Each snapshot replaces the whole list rather than merging into it.
                _installedApps.value = apps
            }
            override fun onCancelled(error: DatabaseError) {}
        })
        return _installedApps
    }

    // ─── Observe Blocked Status for this child ────────────────────────────

    fun observeBlockedStates(): Flow<Map<String, Boolean>> = callbackFlow {
        val listener = object : ValueEventListener {
            override fun onDataChange(s: DataSnapshot) {
                val map = s.children.associate { child ->
                    // Keys stay as stored: "_" may stand for "." or be part of the name, so callers
                    // look a package up under its stored key.
                    val key = child.key!!
                    // Any value that is not a Boolean, including null, is reported as false.
                    key to (child.value as? Boolean ?: false)
                }
                trySend(map)
            }
            // Closing with the exception ends the flow, so the collector receives the database
            // error.
            override fun onCancelled(e: DatabaseError) { close(e.toException()) }
        }
        blockedAppsRef.addValueEventListener(listener)
        // awaitClose keeps the flow alive until the collector cancels and then detaches the
        // listener.
        awaitClose { blockedAppsRef.removeEventListener(listener) }
    }

    fun observeBlockConfig(): Flow<AppBlockConfig> = callbackFlow {
        val listener = object : ValueEventListener {
            override fun onDataChange(s: DataSnapshot) {
                // When the node is missing or empty, a default config carrying this childId is
                // sent, so collectors always receive a value.
                val config = s.getValue(AppBlockConfig::class.java) ?: AppBlockConfig(childId = childId)
                trySend(config)
            }
            override fun onCancelled(e: DatabaseError) { close(e.toException()) }
        }
        blockConfigRef.addValueEventListener(listener)
        awaitClose { blockConfigRef.removeEventListener(listener) }
    }
}
