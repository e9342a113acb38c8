/*
 * Wraps one child's part of a Firebase Realtime Database tree so a parent side can watch and edit
 * screen-lock data. The observe methods turn value listeners on the child's rules, status and
 * lock_state nodes into Flows. Each Flow registers its listener when collected and removes it when
 * collection ends. The writes are suspend functions that await the database task and return Result
 * instead of throwing.
 */
package com.calnerio.app.parent.data

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.calnerio.app.shared.ScreenLockRule
import com.calnerio.app.shared.ScreenLockStatus
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await

class ParentScreenLockManager(private val childId: String) {
    private val db = FirebaseDatabase.getInstance().reference
    private val rulesRef = db.child("children").child(childId).child("screen_lock_rules")
    private val statusRef = db.child("children").child(childId).child("status")
    private val fastStatusRef = db.child("children").child(childId).child("lock_state")
    /**
     * Commands sit outside the children subtree and are keyed by the same childId.
     */
    private val commandsRef = db.child("commands").child(childId)

    fun observeRules(): Flow<List<ScreenLockRule>> = callbackFlow {
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // Each change delivers the whole rules node, so the full list is sent again. A
                // missing node gives an empty list, and children that read as null are dropped.
                val rules = snapshot.children.mapNotNull { it.getValue(ScreenLockRule::class.java) }
                // onDataChange is a plain callback, not a coroutine, so it uses the non-suspending
                // trySend.
                trySend(rules)
            }
            // A cancelled listener ends the flow, failing it with the database error.
            override fun onCancelled(error: DatabaseError) { close(error.toException()) }
        }
        rulesRef.addValueEventListener(listener)
        // Keeps the flow open until the collector cancels, then detaches the listener.
        awaitClose { rulesRef.removeEventListener(listener) }
    }

    fun observeStatus(): Flow<ScreenLockStatus?> = callbackFlow {
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // A missing status node reads as null, and that null is emitted.
                val status = snapshot.getValue(ScreenLockStatus::class.java)
                trySend(status)
            }
            override fun onCancelled(error: DatabaseError) { close(error.toException()) }
        }
        statusRef.addValueEventListener(listener)
        awaitClose { statusRef.removeEventListener(listener) }
    }

    // Listens to the lock_state node; emits null when the value can't be parsed
    fun observeStatusFast(): Flow<ScreenLockStatus?> = callbackFlow {
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                try {
                    val status = snapshot.getValue(ScreenLockStatus::class.java)
                    trySend(status)
                } catch (e: Exception) { trySend(null) }
            }
            override fun onCancelled(error: DatabaseError) { close(error.toException()) }
        }
        fastStatusRef.addValueEventListener(listener)
        awaitClose { fastStatusRef.removeEventListener(listener) }
    }

    suspend fun addRule(rule: ScreenLockRule): Result<String> {
        return try {
            // push() makes a new unique child key locally. That key becomes both the node name and
            // the rule's id.
            val id = rulesRef.push().key ?: throw Exception("Failed to generate key")
            // Any id or timestamp already on the incoming rule is replaced.
            val ruleWithId = rule.copy(id = id, timestamp = System.currentTimeMillis())
            rulesRef.child(id).setValue(ruleWithId).await()
            Result.success(id)
        } catch (e: Exception) { Result.failure(e) }
    }

    suspend fun deleteRule(ruleId: String): Result<Unit> {
        return try {
            rulesRef.child(ruleId).removeValue().await()
            Result.success(Unit)
        } catch (e: Exception) { Result.failure(e) }
    }

    suspend fun lockNow(): Result<Unit> {
        return try {
            // Each call appends a new entry, so repeated requests queue separately instead of
            // overwriting one another.
            commandsRef.push().setValue(
                mapOf(
                    "type" to "ACTION_LOCK_NOW",
                    "timestamp" to System.currentTimeMillis()
                )
            ).await()
            Result.success(Unit)
        } catch (e: Exception) { Result.failure(e) }
    }

    suspend fun unlockNow(): Result<Unit> {
        return try {
            commandsRef.push().setValue(
                mapOf(
                    "type" to "ACTION_UNLOCK_NOW",
                    "timestamp" to System.currentTimeMillis()
                )
            ).await()
            Result.success(Unit)
        } catch (e: Exception) { Result.failure(e) }
    }
}
