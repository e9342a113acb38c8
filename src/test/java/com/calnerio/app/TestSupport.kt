/*
 * Helpers shared by the app's Compose tests. They create a fresh signed-in account, write licence
 * and paired-device data the way other parties would, read the database back, and open drawer
 * screens. Accounts and data last for the whole process, so every caller makes new emails and keys
 * instead of clearing anything.
 */
package com.calnerio.app

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

/** Shared steps of the app's tests; the stand-ins keep their data for the whole run, so every account is new. */
object TestSupport {
    /**
     * Every account gets this password; the removal test types it to confirm.
     */
    const val PASSWORD = "secret123"

    fun newEmail() = "parent${System.nanoTime()}@example.com"

    fun ref(path: String): DatabaseReference = FirebaseDatabase.getInstance().getReference(path)

    /** What the database holds at path now. */
    fun read(path: String): DataSnapshot {
        var result: DataSnapshot? = null
        ref(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { result = snapshot }
            override fun onCancelled(error: DatabaseError) {}
        })
        // The listener must have run before addListenerForSingleValueEvent returned. If it has
        // not, or the read was cancelled, result is null and !! throws.
        return result!!
    }

    /** Signs up a new account in the sign-in stand-in (which signs it in) and returns its uid. */
    fun signUp(email: String = newEmail()): String {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, PASSWORD)
        // The uid comes from currentUser, which is the new account only when sign-up succeeded and
        // signed it in.
        return FirebaseAuth.getInstance().currentUser!!.uid
    }

    /** Writes users/<uid> as the licence server would: a day left, the given limit and feature flags on. */
    fun grantLicence(uid: String, vararg flags: String, limit: Int = 2) {
        // setValue replaces the whole node, so a second call drops the first call's flags. 86 400
        // 000 ms is one day.
        ref("users/$uid").setValue(
            mapOf("licenseExpiry" to System.currentTimeMillis() + 86_400_000L, "licenseLimit" to limit) + flags.associateWith { true }
        )
    }

    /** Pairs a child device to the account as the child app would, synced just now; returns its id. */
    fun addChild(uid: String, deviceId: String = "$uid-kid", name: String = "Kid", model: String = "Pixel"): String {
        ref("devices/$uid/$deviceId").setValue(mapOf("deviceName" to name, "model" to model, "lastSync" to System.currentTimeMillis()))
        return deviceId
    }

    fun ComposeTestRule.openDrawerItem(label: String) {
        // Opens the drawer through the control matched by this content description.
        onNodeWithContentDescription("মেনু ড্রয়ার এবং আরও অপশন").performClick()
        onNodeWithText(label).performClick()
        waitForIdle()
    }

    /** A new licensed parent with the given features and one child, on the drawer screen [label]; returns the child's id. */
    fun ComposeTestRule.openChildScreen(label: String, vararg flags: String): String {
        val uid = signUp()
        grantLicence(uid, *flags)
        val deviceId = addChild(uid)
        // Wait so that the drawer, which depends on the licence flags, already lists the label.
        waitForIdle()
        openDrawerItem(label)
        return deviceId
    }
}
