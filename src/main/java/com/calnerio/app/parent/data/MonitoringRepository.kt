package com.calnerio.app.parent.data

import com.calnerio.app.shared.AppWellbeingEntry
import com.calnerio.app.shared.ContentFilterConfig
import com.calnerio.app.shared.NotificationConfig
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await

/**
 * Reads what a child device reports under children/<deviceId> and sends it commands under
 * commands/<deviceId>. Every Flow follows the node live until its collector stops.
 */
class MonitoringRepository {
    private val db = FirebaseDatabase.getInstance().reference

    private fun childRef(deviceId: String) = db.child("children").child(deviceId)

    private fun <T> observe(query: Query, read: (DataSnapshot) -> T): Flow<T> = callbackFlow {
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { trySend(read(snapshot)) }
            override fun onCancelled(error: DatabaseError) { close(error.toException()) }
        }
        query.addValueEventListener(listener)
        awaitClose { query.removeEventListener(listener) }
    }

    /** The newest entries of a timestamped list, newest first; an entry that fails to map is skipped. */
    private fun <T> observeLatest(deviceId: String, node: String, read: (DataSnapshot) -> T?): Flow<List<T>> =
        observe(childRef(deviceId).child(node).orderByChild("timestamp").limitToLast(LIST_LIMIT)) { snapshot ->
            snapshot.children.mapNotNull { runCatching { read(it) }.getOrNull() }.reversed()
        }

    fun getDeviceStatus(deviceId: String): Flow<DeviceStatus?> =
        observe(childRef(deviceId).child("status")) { runCatching { it.getValue(DeviceStatus::class.java) }.getOrNull() }

    suspend fun sendCommand(deviceId: String, type: String): Result<Unit> = runCatching {
        db.child("commands").child(deviceId).push()
            .setValue(mapOf("type" to type, "timestamp" to System.currentTimeMillis())).await()
        Unit
    }

    // ─── Notification alerts ──────────────────────────────────────────────

    fun getNotificationAlerts(deviceId: String): Flow<List<NotificationAlert>> =
        observeLatest(deviceId, "notification_alerts") { it.getValue(NotificationAlert::class.java)?.copy(id = it.key ?: "") }

    fun getNotificationConfig(deviceId: String): Flow<NotificationConfig> =
        observe(childRef(deviceId).child("notification_config")) {
            runCatching { it.getValue(NotificationConfig::class.java) }.getOrNull() ?: NotificationConfig()
        }

    suspend fun updateNotificationConfig(deviceId: String, enabled: Boolean): Result<Unit> = runCatching {
        childRef(deviceId).child("notification_config")
            .setValue(NotificationConfig(isEnabled = enabled, lastUpdated = System.currentTimeMillis())).await()
        Unit
    }

    suspend fun clearNotificationAlerts(deviceId: String): Result<Unit> = runCatching {
        childRef(deviceId).child("notification_alerts").removeValue().await()
        Unit
    }

    // ─── Connectivity, location and geofence ──────────────────────────────

    fun getSecurityEvents(deviceId: String): Flow<List<SecurityEvent>> =
        observeLatest(deviceId, "security_events") { it.getValue(SecurityEvent::class.java)?.copy(id = it.key ?: "") }

    fun getLocationLogs(deviceId: String): Flow<List<LocationLog>> =
        observeLatest(deviceId, "location_logs") { it.getValue(LocationLog::class.java) }

    fun getGeofenceAlerts(deviceId: String): Flow<List<AlertLog>> =
        observeLatest(deviceId, "geofence_alerts") {
            AlertLog(
                id = it.key ?: "",
                type = it.child("type").value?.toString() ?: "",
                location = it.child("location").value?.toString() ?: "",
                timestamp = it.child("timestamp").getValue(Long::class.java) ?: 0L,
                deviceId = deviceId
            )
        }

    // ─── Content filter and wellbeing ─────────────────────────────────────

    fun getContentFilterConfig(deviceId: String): Flow<ContentFilterConfig> =
        observe(childRef(deviceId).child("content_filter")) {
            runCatching { it.getValue(ContentFilterConfig::class.java) }.getOrNull() ?: ContentFilterConfig()
        }

    suspend fun updateContentFilterConfig(deviceId: String, config: ContentFilterConfig): Result<Unit> = runCatching {
        childRef(deviceId).child("content_filter").setValue(config.copy(lastUpdated = System.currentTimeMillis())).await()
        Unit
    }

    /** Apps by screen time, longest first. */
    fun getAppUsage(deviceId: String): Flow<List<AppWellbeingEntry>> =
        observe(childRef(deviceId).child("app_usage")) { snapshot ->
            snapshot.children.mapNotNull { runCatching { it.getValue(AppWellbeingEntry::class.java) }.getOrNull() }
                .sortedByDescending { it.screenTimeMinutes }
        }

    private companion object {
        const val LIST_LIMIT = 100
    }
}
