package com.calnerio.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calnerio.app.TestSupport.openChildScreen
import com.calnerio.app.TestSupport.ref
import com.calnerio.app.parent.MainActivity
import com.calnerio.app.parent.data.CallLog
import com.calnerio.app.parent.data.callStatsOf
import com.calnerio.app.shared.CallStats
import com.calnerio.app.shared.CallType
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CallMonitoringTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun listsTheCallsWithTheirTypesAndTheirStats() {
        val deviceId = rule.openChildScreen("Call Monitoring", "allowCallMonitoring")
        val now = System.currentTimeMillis()
        ref("children/$deviceId/call_logs/c1").setValue(mapOf("type" to "incoming", "number" to "0171", "timestamp" to now - 7_500_000L, "duration" to 150L, "isVoip" to false, "sourceApp" to "Phone"))
        ref("children/$deviceId/call_logs/c2").setValue(mapOf("type" to "MISSED", "number" to "0182", "timestamp" to now - 330_000L, "duration" to 0L, "isVoip" to true, "sourceApp" to "WhatsApp"))
        rule.waitForIdle()
        rule.onNodeWithText("Total calls: 2").assertIsDisplayed()
        rule.onNodeWithText("Incoming 1 · Outgoing 0 · Missed 1 · Rejected 0").assertIsDisplayed()
        rule.onNodeWithText("Talk time: 2 min · Average 150s · Longest 150s").assertIsDisplayed()
        rule.onNodeWithText("Incoming · 2m 30s · Phone").assertIsDisplayed()
        rule.onNodeWithText("Missed · 0m 0s · VoIP · WhatsApp").assertIsDisplayed()
        rule.onNodeWithText("5 min ago").assertIsDisplayed()
        rule.onNodeWithText("2 h ago").assertIsDisplayed()
    }

    @Test
    fun callTypesMapFromNamesAndAliases() {
        assertEquals(CallType.INCOMING, CallType.fromString(" Incoming "))
        assertEquals(CallType.OUTGOING, CallType.fromString("dialed"))
        assertEquals(CallType.REJECTED, CallType.fromString("declined"))
        assertEquals(CallType.BLOCKED, CallType.fromString("blocked"))
        assertEquals(CallType.UNKNOWN, CallType.fromString(""))
        assertEquals(CallType.UNKNOWN, CallType.fromString("conference"))
    }

    @Test
    fun statsCountTypesDurationsContactsAndSources() {
        assertEquals(CallStats(), callStatsOf(emptyList()))
        val calls = listOf(
            CallLog("1", "out", "A", 4, duration = 200, sourceApp = "Phone"),
            CallLog("2", "received", "B", 3, duration = 40, isVoip = true, sourceApp = "WhatsApp"),
            CallLog("3", "missed", "A", 2),
            CallLog("4", "declined", "A", 1)
        )
        assertEquals(
            CallStats(
                totalCalls = 4, incomingCount = 1, outgoingCount = 1, missedCount = 1, rejectedCount = 1,
                totalDurationMinutes = 4, avgDurationSeconds = 120, longestCallSeconds = 200,
                topContact = "A", topContactCount = 3, voipCallCount = 1, pstnCallCount = 3,
                callsBySource = mapOf("Phone" to 1, "WhatsApp" to 1, "Unknown" to 2)
            ),
            callStatsOf(calls)
        )
    }
}
