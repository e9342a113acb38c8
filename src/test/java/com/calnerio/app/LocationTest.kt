/*
 * Compose tests of the Live Location screen for one paired child. The screen shows a placeholder
 * until children/<id>/location_logs has entries, then the newest fix with the child's battery. Its
 * locate button writes a REQUEST_LOCATION command and shows a locating label until a delay passes.
 */
package com.calnerio.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calnerio.app.TestSupport.openChildScreen
import com.calnerio.app.TestSupport.read
import com.calnerio.app.TestSupport.ref
import com.calnerio.app.parent.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LocationTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun showsPlaceholderUntilLogsArriveThenTheLatestPoint() {
        val deviceId = rule.openChildScreen("Live Location", "allowRealtimeLocation")
        rule.onNodeWithText("No location data received yet").assertIsDisplayed()
        ref("children/$deviceId/status").setValue(mapOf("battery" to 64))
        // Log b is later both by key and by timestamp, so either ordering makes it the latest.
        ref("children/$deviceId/location_logs/a").setValue(mapOf("latitude" to 23.81, "longitude" to 90.41, "accuracy" to 30.0, "timestamp" to 1_000L))
        ref("children/$deviceId/location_logs/b").setValue(mapOf("latitude" to 22.35, "longitude" to 91.78, "accuracy" to 12.4, "timestamp" to 2_000L))
        rule.waitForIdle()
        rule.onNodeWithText("No location data received yet").assertDoesNotExist()
        rule.onNodeWithText("Location: 22.35, 91.78").assertIsDisplayed()
        // Accuracy 12.4 is shown in whole metres.
        rule.onNodeWithText("Accuracy: 12 m").assertIsDisplayed()
        rule.onNodeWithText("Battery: 64%").assertIsDisplayed()
        rule.onNodeWithText("Location: 23.81, 90.41").assertDoesNotExist()
    }

    @Test
    fun locateSendsARequestAndTheButtonReturnsAfterTheDelay() {
        val deviceId = rule.openChildScreen("Live Location", "allowRealtimeLocation")
        // With auto-advance off, time moves only when the test advances the clock, so the locating
        // state can be seen before the delay ends.
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("Locate Device Now").performClick()
        rule.mainClock.advanceTimeByFrame()
        rule.onNodeWithText("Locating Device...").assertIsDisplayed()
        // The command is written at the click, not after the delay.
        assertEquals(listOf("REQUEST_LOCATION"), read("commands/$deviceId").children.map { it.child("type").value })
        // 8 s is enough for the button's label to return.
        rule.mainClock.advanceTimeBy(8_000)
        rule.onNodeWithText("Locate Device Now").assertIsDisplayed()
    }
}
