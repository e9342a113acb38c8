package com.calnerio.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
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

/** Signs up a parent with [flag] and one child device, opens the drawer item [label]; returns the device id. */
internal fun ComposeTestRule.openChildScreen(flag: String, label: String): String {
    val uid = signUp()
    grantLicence(uid, flag)
    val deviceId = "dev${System.nanoTime()}"
    ref("devices/$uid/$deviceId").setValue(mapOf("deviceName" to "Kid", "model" to "Pixel"))
    waitForIdle()
    openDrawerItem(label)
    return deviceId
}

internal fun snapshotAt(path: String): DataSnapshot {
    var result: DataSnapshot? = null
    ref(path).addListenerForSingleValueEvent(object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) { result = snapshot }
        override fun onCancelled(error: DatabaseError) {}
    })
    return result!!
}

@RunWith(AndroidJUnit4::class)
class ScreenLockTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun addRuleOnlyWithTimesThenDeleteIt() {
        val dev = rule.openChildScreen("allowScreenLock", "Remote Timer Lock")
        rule.onNodeWithText("Name").performTextInput("Bedtime")
        rule.onNodeWithText("Start (HH:mm)").performTextInput("21:00")
        rule.onNodeWithText("End (HH:mm)").performTextInput("7:00")
        rule.onNodeWithText("Add Rule").assertIsNotEnabled()
        rule.onNodeWithText("End (HH:mm)").performTextReplacement("07:00")
        rule.onNodeWithText("Add Rule").performClick()
        rule.onNodeWithText("Bedtime").assertIsDisplayed()
        rule.onNodeWithText("21:00 – 07:00").assertIsDisplayed()
        val stored = snapshotAt("children/$dev/screen_lock_rules").children.single()
        assertEquals(listOf("Bedtime", "21:00", "07:00"), listOf("label", "startTime", "endTime").map { stored.child(it).value })
        rule.onNodeWithContentDescription("Delete Bedtime").performClick()
        rule.onNodeWithText("Bedtime").assertDoesNotExist()
        assertEquals(false, snapshotAt("children/$dev/screen_lock_rules").exists())
    }

    @Test
    fun lockAndUnlockSendCommandsAndCardFollowsStatus() {
        val dev = rule.openChildScreen("allowScreenLock", "Remote Timer Lock")
        rule.onNodeWithText("Lock Now").performClick()
        rule.onNodeWithText("Device locked").assertIsDisplayed()
        rule.onNodeWithText("Unlock Now").assertIsNotEnabled()
        ref("children/$dev/lock_state").setValue(mapOf("isLocked" to true, "lastUpdated" to 1000L))
        rule.waitForIdle()
        rule.onNodeWithText("Unlock Now").assertIsEnabled().performClick()
        rule.onNodeWithText("Device unlocked").assertIsDisplayed()
        // The child stays locked: the card shows what it reports, not what was asked.
        ref("children/$dev/lock_state").setValue(mapOf("isLocked" to true, "lastUpdated" to 2000L))
        rule.waitForIdle()
        rule.onNodeWithText("Device locked").assertIsDisplayed()
        rule.onNodeWithText("Lock Now").assertIsEnabled()
        assertEquals(
            listOf("ACTION_LOCK_NOW", "ACTION_UNLOCK_NOW"),
            snapshotAt("commands/$dev").children.map { it.child("type").value }
        )
    }
}
