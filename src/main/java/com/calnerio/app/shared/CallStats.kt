/*
 * Immutable call-log summary: per-type counts, durations in minutes or seconds, top contact and
 * per-source counts, each defaulting to zero or empty.
 */
package com.calnerio.app.shared

data class CallStats(
    val totalCalls: Int = 0,
    val incomingCount: Int = 0,
    val outgoingCount: Int = 0,
    val missedCount: Int = 0,
    val rejectedCount: Int = 0,
    val totalDurationMinutes: Long = 0,
    val avgDurationSeconds: Long = 0,
    val longestCallSeconds: Long = 0,
    val topContact: String = "",
    val topContactCount: Int = 0,
    val voipCallCount: Int = 0,
    val pstnCallCount: Int = 0,
    val callsBySource: Map<String, Int> = emptyMap()
)
