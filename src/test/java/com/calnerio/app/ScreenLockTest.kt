/*
 * Compose tests of the Remote Timer Lock screen. Rules are checked before Add Rule is enabled,
 * stored under children/<id>/screen_lock_rules with label, startTime and endTime, and deleted by
 * their own button. Lock Now and Unlock Now push commands to commands/<id>. The lock card follows
 * what the child reports in children/<id>/lock_state.
 */
package com.calnerio.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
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
class ScreenLockTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun addRuleOnlyWithTimesThenDeleteIt() {
        val dev = rule.openChildScreen("Remote Timer Lock", "allowScreenLock")
        rule.onNodeWithText("Name").performTextInput("Bedtime")
        rule.onNodeWithText("Start (HH:mm)").performTextInput("21:00")
        // "7:00" lacks the two-digit hour of HH:mm, so the button stays disabled until it is
        // replaced by "07:00".
        rule.onNodeWithText("End (HH:mm)").performTextInput("7:00")
        rule.onNodeWithText("Add Rule").assertIsNotEnabled()
        rule.onNodeWithText("End (HH:mm)").performTextReplacement("07:00")
        rule.onNodeWithText("Add Rule").performClick()
        rule.onNodeWithText("Bedtime").assertIsDisplayed()
        rule.onNodeWithText("21:00 – 07:00").assertIsDisplayed()
        // The rule's push key is not known to the test, so the only child is taken.
        val stored = read("children/$dev/screen_lock_rules").children.single()
        assertEquals(listOf("Bedtime", "21:00", "07:00"), listOf("label", "startTime", "endTime").map { stored.child(it).value })
        rule.onNodeWithContentDescription("Delete Bedtime").performClick()
        rule.onNodeWithText("Bedtime").assertDoesNotExist()
        // Deleting the last rule leaves no node at all, not an empty one.
        assertEquals(false, read("children/$dev/screen_lock_rules").exists())
    }

    @Test
    fun lockAndUnlockSendCommandsAndCardFollowsStatus() {
        val dev = rule.openChildScreen("Remote Timer Lock", "allowScreenLock")
        rule.onNodeWithText("Lock Now").performClick()
        rule.onNodeWithText("Device locked").assertIsDisplayed()
        // Sending a lock does not enable Unlock Now; only the child's report of isLocked true
        // does.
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
        // One command per click, in push order.
        assertEquals(
            listOf("ACTION_LOCK_NOW", "ACTION_UNLOCK_NOW"),
            read("commands/$dev").children.map { it.child("type").value }
        )
    }
}
