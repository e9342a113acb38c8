package com.calnerio.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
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
class ControlsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun openAppBlocker(): String {
        val dev = rule.openChildScreen("Application Blocker", "allowAppBlocker")
        ref("children/$dev/installed_apps/a1").setValue(mapOf("packageName" to "com.kid.game", "appName" to "Game"))
        rule.waitForIdle()
        return dev
    }

    @Test
    fun tapBlocksAndUnblocksAnApp() {
        val dev = openAppBlocker()
        rule.onNodeWithText("Game").performClick()
        assertEquals(true, read("children/$dev/blocked_apps/com_kid_game").value)
        rule.onNodeWithText("Game").performClick()
        assertEquals(false, read("children/$dev/blocked_apps/com_kid_game").value)
        // A package name with "_" is shown blocked too, so the second tap unblocks it.
        ref("children/$dev/installed_apps/a2").setValue(mapOf("packageName" to "com.kid.word_game", "appName" to "Words"))
        rule.onNodeWithText("Words").performClick()
        rule.onNodeWithText("Words").performClick()
        assertEquals(false, read("children/$dev/blocked_apps/com_kid_word_game").value)
    }

    @Test
    fun blockModeChangesConfig() {
        val dev = openAppBlocker()
        rule.onNodeWithText("Whitelist").performClick()
        assertEquals("WHITELIST", read("children/$dev/block_config/blockMode").value)
    }

    @Test
    fun contentFilterAddsAndRemovesKeywordsAndUrlsButNotBlanks() {
        val dev = rule.openChildScreen("Content Filtering", "allowContentFilter")
        rule.onNodeWithContentDescription("Add Keyword").performClick()
        assertEquals(false, read("children/$dev/content_filter").exists())
        rule.onNodeWithText("Keyword").performTextInput("casino")
        rule.onNodeWithContentDescription("Add Keyword").performClick()
        rule.onNodeWithText("URL").performTextInput("bad.example")
        rule.onNodeWithContentDescription("Add URL").performClick()
        rule.onNodeWithText("URL").performTextInput("   ")
        rule.onNodeWithContentDescription("Add URL").performClick()
        val filter = read("children/$dev/content_filter")
        assertEquals(listOf("casino"), filter.child("blockedKeywords").value)
        assertEquals(listOf("bad.example"), filter.child("blockedUrls").value)
        rule.onNodeWithContentDescription("Remove casino").performClick()
        rule.onNodeWithContentDescription("Remove bad.example").performClick()
        rule.onNodeWithText("casino").assertDoesNotExist()
        rule.onNodeWithText("bad.example").assertDoesNotExist()
        assertEquals(false, read("children/$dev/content_filter/blockedKeywords").exists())
        assertEquals(false, read("children/$dev/content_filter/blockedUrls").exists())
    }

    @Test
    fun wellbeingListsReportedApps() {
        val dev = rule.openChildScreen("Digital Wellbeing", "allowDigitalWellbeing")
        ref("children/$dev/app_usage").setValue(mapOf(
            "a" to mapOf("packageName" to "com.kid.video", "appName" to "Video", "screenTimeMinutes" to 95, "openCount" to 12),
            "b" to mapOf("packageName" to "com.kid.chat", "screenTimeMinutes" to 5, "openCount" to 3)
        ))
        rule.waitForIdle()
        rule.onNodeWithText("Video").assertIsDisplayed()
        rule.onNodeWithText("Screen time 1h 35m · opened 12 times").assertIsDisplayed()
        rule.onNodeWithText("com.kid.chat").assertIsDisplayed()
    }
}
