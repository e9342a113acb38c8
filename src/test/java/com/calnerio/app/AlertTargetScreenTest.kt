package com.calnerio.app

import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calnerio.app.TestSupport.grantLicence
import com.calnerio.app.TestSupport.signUp
import com.calnerio.app.parent.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AlertTargetScreenTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun securityAlertIntentOpensConnectivity() {
        grantLicence(signUp(), "allowConnectivity")
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            .putExtra("TARGET_SCREEN", "Connectivity")
        ActivityScenario.launch<MainActivity>(intent).use {
            rule.onNodeWithText("Security Events").assertIsDisplayed()
        }
    }
}
