/*
 * Handles a broadcast that clears geofence alert notifications. Only the exact action string
 * "ACTION_DISMISS_ALL_ALERTS" is acted on. The summary notification is cancelled first. Then the
 * app's other active notifications are cancelled by id, except the two ids kept in the companion.
 */
package com.calnerio.app.parent.ui.controls

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationManagerCompat

class GeofenceAlertReceiver : BroadcastReceiver() {
    private companion object {
        const val NOTIFICATION_ID = 3001
        const val SUMMARY_ID = 3002
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "ACTION_DISMISS_ALL_ALERTS") {
            val manager = NotificationManagerCompat.from(context)
            
            // ১. সামারি নোটিফিকেশন ক্লিয়ার করা
            manager.cancel(SUMMARY_ID)
            
            // সংখ্যাভিত্তিক আইডিগুলো স্ক্যান করে মুছে ফেলা (Fail-safe)
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            // If the service is missing or the query throws, an empty array is used, so only the
            // summary cancel takes effect.
            val activeNotifications: Array<StatusBarNotification> = try {
                notificationManager?.activeNotifications ?: emptyArray()
            } catch (e: Throwable) {
                emptyArray()
            }
            activeNotifications.forEach { notification ->
                // আমাদের রিসিভার ম্যানেজ করা নয় এমন সব আইডি ক্লিয়ার করা
                if (notification.id != NOTIFICATION_ID && notification.id != SUMMARY_ID) {
                    manager.cancel(notification.id)
                }
            }
        }
    }
}
