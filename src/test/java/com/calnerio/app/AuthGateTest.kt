package com.calnerio.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calnerio.app.TestSupport.PASSWORD
import com.calnerio.app.TestSupport.grantLicence
import com.calnerio.app.TestSupport.newEmail
import com.calnerio.app.TestSupport.ref
import com.calnerio.app.TestSupport.signUp
import com.calnerio.app.parent.MainActivity
import com.google.firebase.auth.FirebaseAuth
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AuthGateTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun signedOut() = FirebaseAuth.getInstance().signOut()

    private fun typeCredentials(email: String, password: String) {
        rule.onNodeWithText("Email").performTextInput(email)
        rule.onNodeWithText("Password").performTextInput(password)
    }

    @Test
    fun signUpCreatesAccountThatWaitsForLicence() {
        typeCredentials(newEmail(), PASSWORD)
        rule.onNodeWithText("Sign Up").performClick()
        rule.onNodeWithText("Create Account").performClick()
        rule.onNodeWithText("License Required").assertIsDisplayed()
    }

    @Test
    fun signInRefusesBadInputUntilCredentialsMatch() {
        val email = newEmail()
        signUp(email)
        FirebaseAuth.getInstance().signOut()
        rule.onNodeWithText("Sign In").performClick()
        rule.onNodeWithText("Please enter your email and password").assertIsDisplayed()
        rule.onNodeWithText("Dismiss").performClick()
        rule.onNodeWithText("Please enter your email and password").assertDoesNotExist()
        typeCredentials("not-an-email", "x")
        rule.onNodeWithText("Sign In").performClick()
        rule.onNodeWithText("The email address is not well formed.").assertIsDisplayed()
        rule.onNodeWithText("not-an-email").performTextReplacement(email)
        rule.onNodeWithText("Sign In").performClick()
        rule.onNodeWithText("The password is wrong.").assertIsDisplayed()
        rule.onNodeWithText("Password").performTextReplacement(PASSWORD)
        rule.onNodeWithText("Sign In").performClick()
        rule.onNodeWithText("License Required").assertIsDisplayed()
    }

    @Test
    fun lockedAccountLogsOutToLogin() {
        val uid = signUp()
        ref("users/$uid/licenseExpiry").setValue(System.currentTimeMillis() - 1000)
        rule.onNodeWithText("License Required").assertIsDisplayed()
        rule.onNodeWithText("Log Out").performClick()
        rule.onNodeWithText("Sign in to your account").assertIsDisplayed()
    }

    @Test
    fun pausedAccountSeesPauseOverlayAndLogsOut() {
        val uid = signUp()
        grantLicence(uid)
        ref("users/$uid/isPaused").setValue(true)
        rule.onNodeWithText("Account Paused").assertIsDisplayed()
        rule.onNodeWithText("Log Out").performClick()
        rule.onNodeWithText("Sign in to your account").assertIsDisplayed()
    }

    @Test
    fun licenceInTheFutureOpensTheApp() {
        grantLicence(signUp())
        rule.onNodeWithContentDescription("মেনু ড্রয়ার এবং আরও অপশন").assertIsDisplayed()
        rule.onNodeWithText("License Required").assertDoesNotExist()
    }
}
