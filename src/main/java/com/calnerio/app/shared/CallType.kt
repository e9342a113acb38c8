/*
 * Maps raw call-log type codes and free-text labels to one of seven call categories, each with a
 * display name, a symbol and a hex colour. Numeric codes go through fromAndroidType and strings
 * through fromString, and both fall back to UNKNOWN when nothing matches.
 */
package com.calnerio.app.shared

import android.provider.CallLog
import java.util.Locale

enum class CallType(val displayName: String, val icon: String, val color: String) {
    INCOMING("Incoming", "↓", "#4CAF50"),
    OUTGOING("Outgoing", "↑", "#2196F3"),
    MISSED("Missed", "✕", "#F44336"),
    REJECTED("Rejected", "⊘", "#FF9800"),
    BLOCKED("Blocked", "⊘", "#9E9E9E"),
    VOICEMAIL("Voicemail", "⊳", "#795548"),
    UNKNOWN("Unknown", "?", "#607D8B");

    companion object {
        fun fromAndroidType(androidType: Int, durationSeconds: Long = -1L): CallType {
            return when (androidType) {
                CallLog.Calls.INCOMING_TYPE -> INCOMING
                CallLog.Calls.OUTGOING_TYPE -> OUTGOING
                CallLog.Calls.MISSED_TYPE -> MISSED
                CallLog.Calls.VOICEMAIL_TYPE -> VOICEMAIL
                CallLog.Calls.REJECTED_TYPE -> REJECTED
                CallLog.Calls.BLOCKED_TYPE -> BLOCKED
                // Numeric codes outside the CallLog constants are folded into existing categories
                // instead of reaching the duration fallback.
                50, 51, 52 -> MISSED
                100 -> OUTGOING
                101 -> INCOMING
                else -> {
                    // Unknown type: guess from the call duration
                    when {
                        // The default of -1 means no duration was passed, so only an explicit zero
                        // or positive value changes the result. For example, type 999 with 0
                        // seconds gives MISSED.
                        durationSeconds == 0L -> MISSED
                        durationSeconds > 0L -> INCOMING
                        else -> UNKNOWN
                    }
                }
            }
        }

        fun fromString(type: String): CallType {
            if (type.isBlank()) return UNKNOWN
            for (ct in entries) {
                // Exact enum names match first, ignoring case and surrounding spaces, so " Missed
                // " resolves here before the alias table.
                if (ct.name.equals(type.trim(), ignoreCase = true)) return ct
            }
            return when (type.trim().lowercase(Locale.getDefault())) {
                "incoming", "received", "in" -> INCOMING
                "outgoing", "call_out", "dialed", "out" -> OUTGOING
                "missed" -> MISSED
                "rejected", "declined", "blocked_out" -> REJECTED
                "blocked" -> BLOCKED
                "voicemail", "voice_mail" -> VOICEMAIL
                else -> UNKNOWN
            }
        }
    }
}
