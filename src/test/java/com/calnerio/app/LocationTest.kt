package com.calnerio.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calnerio.app.TestSupport.grantLicence
import com.calnerio.app.TestSupport.openDrawerItem
import com.calnerio.app.TestSupport.ref
import com.calnerio.app.TestSupport.signUp
import com.calnerio.app.parent.MainActivity
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LocationTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun openLiveLocation(): String {
        val uid = signUp()
        grantLicence(uid, "allowRealtimeLocation", "allowCallMonitoring")
        val deviceId = "loc${System.nanoTime()}"
        ref("devices/$uid/$deviceId").setValue(mapOf("deviceName" to "Kid", "model" to "Pixel"))
        rule.waitForIdle()
        rule.openDrawerItem("Live Location")
        return deviceId
    }

    @Test
    fun showsPlaceholderUntilLogsArriveThenTheLatestPoint() {
        val deviceId = openLiveLocation()
        rule.onNodeWithText("No location data received yet").assertIsDisplayed()
        ref("children/$deviceId/status").setValue(mapOf("battery" to 64))
        ref("children/$deviceId/location_logs/a").setValue(mapOf("latitude" to 23.81, "longitude" to 90.41, "accuracy" to 30.0, "timestamp" to 1_000L))
        ref("children/$deviceId/location_logs/b").setValue(mapOf("latitude" to 22.35, "longitude" to 91.78, "accuracy" to 12.4, "timestamp" to 2_000L))
        rule.waitForIdle()
        rule.onNodeWithText("No location data received yet").assertDoesNotExist()
        rule.onNodeWithText("Location: 22.35, 91.78").assertIsDisplayed()
        rule.onNodeWithText("Accuracy: 12 m").assertIsDisplayed()
        rule.onNodeWithText("Battery: 64%").assertIsDisplayed()
        rule.onNodeWithText("Location: 23.81, 90.41").assertDoesNotExist()
    }

    @Test
    fun locateSendsARequestAndTheButtonReturnsAfterTheDelay() {
        val deviceId = openLiveLocation()
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("Locate Device Now").performClick()
        rule.mainClock.advanceTimeByFrame()
        rule.onNodeWithText("Locating Device...").assertIsDisplayed()
        var commands: List<Any?> = emptyList()
        ref("commands/$deviceId").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { commands = snapshot.children.map { it.child("type").value } }
            override fun onCancelled(error: DatabaseError) {}
        })
        assertEquals(listOf("REQUEST_LOCATION"), commands)
        rule.mainClock.advanceTimeBy(8_000)
        rule.onNodeWithText("Locate Device Now").assertIsDisplayed()
    }
}
