/*
 * Immutable record of one call; omitted duration defaults to 0, VoIP to false, source app to
 * empty.
 */
package com.calnerio.app.parent.data

data class CallLog(
    val id: String,
    val type: String,
    val number: String,
    val timestamp: Long,
    val duration: Long = 0L,
    val isVoip: Boolean = false,
    val sourceApp: String = ""
)
