/*
 * A Compose test of the Subscription Plan screen. It reads usage and limit from users/<uid> and
 * looks typed keys up under license_keys. It refuses a missing or used key, and on success shows
 * the key's new limit and the key itself.
 */
package com.calnerio.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calnerio.app.TestSupport.grantLicence
import com.calnerio.app.TestSupport.openDrawerItem
import com.calnerio.app.TestSupport.ref
import com.calnerio.app.TestSupport.signUp
import com.calnerio.app.parent.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LicenseScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Replaces whatever the key field holds, so calls can follow one another.
     */
    private fun activate(key: String) {
        rule.onNodeWithText("Key to activate").performTextReplacement(key)
        rule.onNodeWithText("Activate").performClick()
    }

    @Test
    fun activatingAKeyRefusesUnknownAndUsedKeysAndSetsTheLicence() {
        grantLicence(signUp(), limit = 2)
        rule.openDrawerItem("Subscription Plan")
        rule.onNodeWithText("0 / 2").assertIsDisplayed()

        // nanoTime makes the key unique in a database that keeps its data for the whole run.
        val key = "KEY-${System.nanoTime()}"
        activate(key)
        rule.onNodeWithText("Invalid License Key").assertIsDisplayed()

        // Stored under a different name, so the plain key stays absent until it is written below.
        ref("license_keys/$key-used").setValue(mapOf("limit" to 3, "days" to 30, "used" to true))
        activate("$key-used")
        rule.onNodeWithText("License Key already used").assertIsDisplayed()

        ref("license_keys/$key").setValue(mapOf("limit" to 5, "days" to 30))
        activate(key)
        rule.onNodeWithText("License Activated Successfully!").assertIsDisplayed()
        // The limit moves from the licence's 2 to the key's 5.
        rule.onNodeWithText("0 / 5").assertIsDisplayed()
        rule.onNodeWithText(key).assertIsDisplayed()
    }
}
