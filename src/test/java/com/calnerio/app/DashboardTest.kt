/*
 * Compose tests of the parent app's main screen: drawer items gated by licence flags, the device
 * switcher, the dashboard card for each child state, renaming, password-checked removal, device
 * commands, and clean-up of the device list model. Each test builds its own data through
 * TestSupport. It signs in a new account and writes users/<uid>, devices/<uid>/<id> and
 * children/<id>/status. It then drives the UI by visible text and checks results at the same
 * database paths.
 */
package com.calnerio.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calnerio.app.TestSupport.PASSWORD
import com.calnerio.app.TestSupport.addChild
import com.calnerio.app.TestSupport.grantLicence
import com.calnerio.app.TestSupport.openDrawerItem
import com.calnerio.app.TestSupport.read
import com.calnerio.app.TestSupport.ref
import com.calnerio.app.TestSupport.signUp
import com.calnerio.app.parent.MainActivity
import com.calnerio.app.parent.viewmodel.DeviceViewModel
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DashboardTest {
    /**
     * The rule launches MainActivity before the test body runs. Sign-in, licence and pairing
     * therefore all arrive after the activity is up, and the screens must follow them live.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /** A licensed account with one paired child that reports the given status, or none. */
    private fun signedInWithChild(status: Map<String, Any>? = null): Pair<String, String> {
        val uid = signUp()
        grantLicence(uid)
        val kid = addChild(uid)
        // With no status the child has no children/<id>/status node, which the dashboard shows as
        // waiting for status.
        status?.let { ref("children/$kid/status").setValue(it) }
        rule.waitForIdle()
        return uid to kid
    }

    @Test
    fun drawerListsTheLicensedItemsAndEachOpensItsScreen() {
        // Each licence flag maps to its drawer label and to the text its screen shows once opened.
        // For example, allowScreenLock gives "Remote Timer Lock" and then "ScreenLock".
        val items = mapOf(
            "allowRealtimeLocation" to ("Live Location" to "RealtimeLocation"),
            "allowNotificationAlerts" to ("Notification Alerts" to "NotificationAlerts"),
            "allowConnectivity" to ("Connectivity Status" to "Connectivity"),
            "allowContentFilter" to ("Content Filtering" to "ContentFilter"),
            "allowGeofencing" to ("Geo-fencing SOS" to "Geofencing"),
            "allowAppBlocker" to ("Application Blocker" to "AppBlocker"),
            "allowCallMonitoring" to ("Call Monitoring" to "CallMonitoring"),
            "allowDigitalWellbeing" to ("Digital Wellbeing" to "Wellbeing"),
            "allowScreenLock" to ("Remote Timer Lock" to "ScreenLock")
        )
        val granted = listOf("allowAppBlocker", "allowContentFilter", "allowScreenLock")
        grantLicence(signUp(), *granted.toTypedArray())
        rule.onNodeWithContentDescription("মেনু ড্রয়ার এবং আরও অপশন").performClick()
        items.forEach { (flag, item) ->
            if (flag in granted) rule.onNodeWithText(item.first).assertExists() else rule.onNodeWithText(item.first).assertDoesNotExist()
        }
        // hasClickAction limits the match to the clickable Dashboard entry, so onNode finds a
        // single node rather than every "Dashboard" text.
        rule.onNode(hasText("Dashboard") and hasClickAction()).performClick()
        (granted.map { items.getValue(it) } + ("Subscription Plan" to "License")).forEach { (label, screen) ->
            rule.openDrawerItem(label)
            rule.onNodeWithText(screen).assertIsDisplayed()
        }
    }

    @Test
    fun switcherListsTheDevicesAndSelectingOneChangesTheDashboard() {
        // A lastUpdated of 150 000 ms ago is 2.5 minutes, yet it must read "2m ago", so minutes
        // are rounded down. The status has no permissions map, which still counts as all granted.
        val (uid, kid) = signedInWithChild(mapOf("battery" to 80, "lastUpdated" to System.currentTimeMillis() - 150_000))
        addChild(uid, "$kid-2", "Sis", "Galaxy")
        ref("children/$kid-2/status").setValue(mapOf("battery" to -1))
        rule.onNodeWithText("All permissions granted").assertIsDisplayed()
        rule.onNodeWithText("Last update: 2m ago").assertIsDisplayed()
        // The switcher is the clickable node showing the selected child's name, here Kid. Clicking
        // it lists every paired device.
        rule.onNode(hasText("Kid") and hasClickAction()).performClick()
        rule.onNodeWithText("Sis").performClick()
        rule.onNodeWithText("Galaxy").assertIsDisplayed()
        rule.onNodeWithText("Battery level unknown").assertIsDisplayed()
    }

    @Test
    fun dashboardShowsOneBranchPerDeviceState() {
        val uid = signUp()
        // With limit 3 and no device yet, the text is matched as a substring, so other text in the
        // same node is allowed around it.
        grantLicence(uid, limit = 3)
        rule.onNodeWithText("No child device paired").assertIsDisplayed()
        rule.onNodeWithText("0 / 3 devices in use", substring = true).assertIsDisplayed()
        addChild(uid)
        rule.onNodeWithText("Waiting for status").assertIsDisplayed()
        val status = ref("children/$uid-kid/status")
        // Battery -1 shows the unknown-battery text even though location is also off.
        status.setValue(mapOf("battery" to -1, "permissions" to mapOf("location" to false)))
        rule.onNodeWithText("Battery level unknown").assertIsDisplayed()
        // Only permissions set to false are listed, in the map's order: location and usage, not
        // camera.
        status.setValue(mapOf("battery" to 40, "permissions" to mapOf("location" to false, "usage" to false, "camera" to true)))
        rule.onNodeWithText("Turn on in the child app: location, usage").assertIsDisplayed()
        status.setValue(mapOf("battery" to 40, "permissions" to mapOf("location" to true)))
        rule.onNodeWithText("All permissions granted").assertIsDisplayed()
        rule.onNodeWithText("Permissions off").assertDoesNotExist()
    }

    @Test
    fun renameWritesTheNewName() {
        val (uid, kid) = signedInWithChild()
        rule.onNodeWithContentDescription("Rename device").performClick()
        rule.onNodeWithText("Device name").performTextReplacement("Robin")
        rule.onNodeWithText("Save").performClick()
        rule.waitForIdle()
        assertEquals("Robin", read("devices/$uid/$kid/deviceName").value)
    }

    @Test
    fun removeNeedsTheAccountPassword() {
        val (uid, kid) = signedInWithChild(mapOf("battery" to 90))
        rule.onNodeWithText("Remove Device").performClick()
        // signUp created the account with PASSWORD, so this other password must be refused with an
        // error.
        rule.onNodeWithText("Password").performTextInput("wrong-password")
        rule.onNodeWithText("Remove").performClick()
        rule.onNodeWithText("Invalid password").assertExists()
        rule.onNodeWithText("Password").performTextReplacement(PASSWORD)
        rule.onNodeWithText("Remove").performClick()
        rule.waitForIdle()
        // The whole devices/<uid>/<kid> node is gone, and the dashboard drops back to its
        // no-device state.
        assertEquals(null, read("devices/$uid/$kid").value)
        rule.onNodeWithText("No child device paired").assertIsDisplayed()
    }

    @Test
    fun deviceActionPushesItsCommand() {
        val (_, kid) = signedInWithChild(mapOf("battery" to 90))
        rule.onNodeWithText("Lock").performClick()
        rule.onNodeWithText("Lock command sent").assertIsDisplayed()
        // Commands sit under commands/<kid> keyed by push ids. The single value must carry type
        // ACTION_LOCK_NOW.
        val commands = read("commands/$kid").value as Map<*, *>
        assertEquals(listOf("ACTION_LOCK_NOW"), commands.values.map { (it as Map<*, *>)["type"] })
    }

    @Test
    fun clearedDeviceListStopsFollowingSignIns() {
        FirebaseAuth.getInstance().signOut()
        val store = ViewModelStore()
        val model = ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory.getInstance(rule.activity.application))[DeviceViewModel::class.java]
        // clear() runs the model's onCleared. After the earlier sign-out the model began with no
        // user, so an empty list after a new sign-in and pairing shows that it no longer follows
        // sign-ins.
        store.clear()
        addChild(signUp())
        assertEquals(emptyList<Any>(), model.devices.value)
    }
}
