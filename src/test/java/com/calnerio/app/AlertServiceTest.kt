package com.calnerio.app

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calnerio.app.TestSupport.ref
import com.calnerio.app.TestSupport.signUp
import com.calnerio.app.parent.ui.controls.GeofenceAlertService
import com.google.firebase.auth.FirebaseAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

@RunWith(AndroidJUnit4::class)
class AlertServiceTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val manager = app.getSystemService(NotificationManager::class.java)
    private var service: ServiceController<GeofenceAlertService>? = null
    private lateinit var uid: String

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        uid = signUp()
    }

    @After
    fun tearDown() {
        service?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun start() = Robolectric.buildService(GeofenceAlertService::class.java).create().startCommand(0, 1).also { service = it }

    private fun alert(type: String): String = ref("notifications/$uid").push().apply {
        setValue(mapOf("type" to type, "title" to "$type!", "body" to "b", "timestamp" to System.currentTimeMillis()))
    }.key!!

    private fun titles() = shadowOf(manager).allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) }.sortedBy { it }

    @Test
    fun eachNewAlertPostsOneNotificationAndTheSummaryOnce() {
        start()
        assertEquals(listOf("Safety Monitoring"), titles())
        val key = alert("geofence_alert")
        alert("security_alert")
        alert("notification_alert")
        assertEquals(listOf("Monitoring Alerts", "Safety Monitoring", "geofence_alert!", "notification_alert!", "security_alert!"), titles())

        // The listener fires again with the same alerts, and a second start command: nothing is posted again.
        manager.cancelAll()
        ref("notifications/$uid/$key/read").setValue(true)
        service!!.startCommand(0, 2)
        assertEquals(emptyList<String>(), titles())
    }

    @Test
    fun onlyTheSecurityAlertOpensConnectivity() {
        start()
        alert("geofence_alert")
        alert("security_alert")
        val target = shadowOf(manager).allNotifications.associate {
            it.extras.getString(Notification.EXTRA_TITLE) to it.contentIntent?.let { pi -> shadowOf(pi).savedIntent.getStringExtra("TARGET_SCREEN") }
        }
        assertEquals(mapOf("Safety Monitoring" to null, "geofence_alert!" to null, "security_alert!" to "Connectivity", "Monitoring Alerts" to null), target)
    }

    @Test
    fun notificationAlertIsDroppedWhileDisallowed() {
        ref("users/$uid/allowNotificationAlerts").setValue(false)
        start()
        alert("notification_alert")
        assertEquals(listOf("Safety Monitoring"), titles())
        ref("users/$uid/allowNotificationAlerts").setValue(true)
        alert("notification_alert")
        assertEquals(listOf("Monitoring Alerts", "Safety Monitoring", "notification_alert!"), titles())
    }

    @Test
    fun noSignedInUserStopsTheService() {
        FirebaseAuth.getInstance().signOut()
        assertTrue(shadowOf(start().get()).isStoppedBySelf)
        assertEquals(emptyList<String>(), titles())
    }

    @Test
    fun swipingTheSummaryAwayClearsAlertsButNotTheServiceNotification() {
        start()
        alert("geofence_alert")
        alert("security_alert")
        shadowOf(manager).allNotifications.single { it.extras.getString(Notification.EXTRA_TITLE) == "Monitoring Alerts" }.deleteIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Safety Monitoring"), titles())
    }
}
