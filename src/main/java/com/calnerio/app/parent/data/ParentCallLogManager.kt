/*
 * Keeps a live, newest-first list of the child's call entries and derives summary totals from such
 * a list. Constructing ParentCallLogManager attaches a Realtime Database value listener at once.
 * Every change then delivers the whole call_logs subtree, which is rebuilt into CallLog values and
 * published on callLogs. destroy() must be called when the holder goes away, or the listener keeps
 * running. callStatsOf is a pure function over any list and does not depend on the listener.
 */
package com.calnerio.app.parent.data

import com.calnerio.app.shared.CallStats
import com.calnerio.app.shared.CallType
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Follows the calls the child device reports under children/<deviceId>/call_logs, newest first,
 * until destroy() removes the listener.
 */
class ParentCallLogManager(deviceId: String) {
    private val ref = FirebaseDatabase.getInstance().reference.child("children").child(deviceId).child("call_logs")
    private val _callLogs = MutableStateFlow<List<CallLog>>(emptyList())
    val callLogs: StateFlow<List<CallLog>> = _callLogs.asStateFlow()

    private val listener = object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            // Each event replaces the whole list rather than merging into it, and an absent or
            // empty node yields an empty list. Missing fields fall back to blank, zero or false,
            // so entries without a timestamp sort last.
            _callLogs.value = snapshot.children.map { entry ->
                CallLog(
                    id = entry.key ?: "",
                    type = entry.child("type").value?.toString() ?: "",
                    number = entry.child("number").value?.toString() ?: "",
                    timestamp = entry.child("timestamp").getValue(Long::class.java) ?: 0L,
                    duration = entry.child("duration").getValue(Long::class.java) ?: 0L,
                    isVoip = entry.child("isVoip").getValue(Boolean::class.java) ?: false,
                    sourceApp = entry.child("sourceApp").value?.toString() ?: ""
                )
            }.sortedByDescending { it.timestamp }
        }
        // The last received list stays shown.
        override fun onCancelled(error: DatabaseError) {}
    }

    init { ref.addValueEventListener(listener) }

    fun destroy() = ref.removeEventListener(listener)
}

/**
 * Totals of the given calls. Durations are in seconds; the average counts only calls that lasted
 * (missed and rejected calls have none). A blank sourceApp is counted as "Unknown".
 */
fun callStatsOf(entries: List<CallLog>): CallStats {
    val types = entries.groupingBy { CallType.fromString(it.type) }.eachCount()
    // Worked example: durations 0, 30 and 90 give lasted = [30, 90]. The total is 120 / 60 = 2
    // minutes; this is integer division, so 150 s would also give 2. The average is 120 / 2 = 60 s
    // and the longest is 90.
    val lasted = entries.map { it.duration }.filter { it > 0 }
    // A blank number counts as a contact of its own, and top is null only when entries is empty.
    val top = entries.groupingBy { it.number }.eachCount().maxByOrNull { it.value }
    return CallStats(
        totalCalls = entries.size,
        incomingCount = types[CallType.INCOMING] ?: 0,
        outgoingCount = types[CallType.OUTGOING] ?: 0,
        missedCount = types[CallType.MISSED] ?: 0,
        rejectedCount = types[CallType.REJECTED] ?: 0,
        totalDurationMinutes = lasted.sum() / 60,
        avgDurationSeconds = if (lasted.isEmpty()) 0 else lasted.sum() / lasted.size,
        longestCallSeconds = lasted.maxOrNull() ?: 0,
        topContact = top?.key ?: "",
        topContactCount = top?.value ?: 0,
        voipCallCount = entries.count { it.isVoip },
        pstnCallCount = entries.count { !it.isVoip },
        callsBySource = entries.groupingBy { it.sourceApp.ifBlank { "Unknown" } }.eachCount()
    )
}
