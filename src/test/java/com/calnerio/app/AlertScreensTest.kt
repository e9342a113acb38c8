package com.calnerio.app

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calnerio.app.TestSupport.openChildScreen
import com.calnerio.app.TestSupport.ref
import com.calnerio.app.parent.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AlertScreensTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun push(path: String, vararg fields: Pair<String, Any>) {
        ref(path).push().setValue(mapOf("timestamp" to System.currentTimeMillis(), *fields))
        rule.waitForIdle()
    }

    @Test
    fun notificationAlertsListToggleAndClear() {
        val device = rule.openChildScreen("Notification Alerts", "allowNotificationAlerts")
        push("children/$device/notification_alerts", "appName" to "Chat", "title" to "Hello", "text" to "See you")
        rule.onNodeWithText("Hello").assertIsDisplayed()
        rule.onNodeWithText("See you").assertIsDisplayed()

        rule.onNode(isToggleable()).assertIsOn().performClick()
        rule.onNode(isToggleable()).assertIsOff()
        rule.onNodeWithText("Clear All").performClick()
        rule.onNodeWithText("Hello").assertDoesNotExist()
        rule.onNodeWithText("No notification alerts yet").assertIsDisplayed()
    }

    @Test
    fun connectivityShowsOnlineStateAndTellsEventKindsApart() {
        val device = rule.openChildScreen("Connectivity Status", "allowConnectivity")
        push("children/$device/security_events", "type" to "offline", "message" to "Lost network")
        push("children/$device/security_events", "type" to "heartbeat", "message" to "Device went OFFLINE")
        push("children/$device/security_events", "type" to "heartbeat", "message" to "Alive")
        push("children/$device/security_events", "type" to "sim_change", "message" to "SIM swapped")
        rule.onNodeWithText("Online").assertIsDisplayed()
        rule.onAllNodesWithContentDescription("WifiOff").assertCountEquals(2)
        rule.onAllNodesWithContentDescription("CheckCircle").assertCountEquals(1)
        rule.onAllNodesWithContentDescription("Warning").assertCountEquals(1)
        rule.onNodeWithText("SIM swapped").assertIsDisplayed()
    }

    @Test
    fun geofencingListsTheChildsAlerts() {
        val device = rule.openChildScreen("Geo-fencing SOS", "allowGeofencing")
        push("children/$device/geofence_alerts", "type" to "EXIT", "location" to "School")
        rule.onNodeWithText("EXIT").assertIsDisplayed()
        rule.onNodeWithText("School").assertIsDisplayed()
    }
}
