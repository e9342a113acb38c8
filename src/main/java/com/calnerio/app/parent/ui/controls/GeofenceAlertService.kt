/*
 * Runs a foreground service that watches the signed-in parent's Firebase Realtime Database nodes
 * and turns new notification records into grouped system notifications. Each start request calls
 * startAlertMonitoring, which registers two listeners under the current uid: one on
 * users/<uid>/allowNotificationAlerts and one on the five newest notifications/<uid> records. Each
 * record key not seen before is routed by its "type" field to one of three builders, which post it
 * and then refresh one shared group summary. The watched uid, both listeners and the set of
 * handled keys persist between callbacks, so cleanupListeners can detach them when the user
 * changes or the service is destroyed. Channels are created in onCreate, before anything is
 * posted.
 */
package com.calnerio.app.parent.ui.controls

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.calnerio.app.parent.MainActivity

class GeofenceAlertService : Service() {
    private val db = FirebaseDatabase.getInstance().reference
    /**
     * Keys already handled for the current uid. A key is added before its type is checked, so
     * records with an unknown type or a muted notification_alert are never reconsidered while the
     * same uid is watched. The set is cleared only when the uid changes.
     */
    private val notifiedEvents = mutableSetOf<String>()
    private var notificationsListener: ValueEventListener? = null
    private var permissionsListener: ValueEventListener? = null
    /**
     * Kept so cleanupListeners can rebuild the paths the listeners were attached to, and so
     * repeated starts for the same user can be skipped.
     */
    private var currentParentUid: String? = null

    companion object {
        private const val NOTIFICATION_ID = 3001
        private const val SUMMARY_ID = 3002
        /**
         * Shared by all three alert builders and the summary, so the system bundles them under the
         * summary.
         */
        private const val GROUP_KEY_ALERTS = "com.calnerio.app.ALERTS"
        private const val CHANNEL_ID_HIGH = "geofence_alerts_high"
        private const val CHANNEL_ID_LOW = "geofence_alerts_low"
    }

    override fun onCreate() {
        super.onCreate()
        createNotificationChannels()
    }

    /**
     * Every start request goes through startAlertMonitoring, which returns early if the same uid
     * is already being watched. START_STICKY asks the system to recreate the service after it is
     * killed, and the possibly null intent is ignored.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startAlertMonitoring()
        return START_STICKY
    }

    override fun onDestroy() {
        cleanupListeners()
        super.onDestroy()
    }

    /**
     * Detaches both listeners using the stored uid, then resets the fields so the next
     * startAlertMonitoring registers from scratch. If no uid is stored, nothing is detached but
     * the fields are still nulled.
     */
    private fun cleanupListeners() {
        currentParentUid?.let { uid ->
            notificationsListener?.let { db.child("notifications").child(uid).removeEventListener(it) }
            permissionsListener?.let { db.child("users").child(uid).child("allowNotificationAlerts").removeEventListener(it) }
        }
        notificationsListener = null
        permissionsListener = null
        currentParentUid = null
    }

    private fun startAlertMonitoring() {
        val parentUid = FirebaseAuth.getInstance().currentUser?.uid ?: run {
            stopSelf()
            return
        }

        // A repeat start for the same user keeps the existing listeners and the key set. A
        // different uid tears down the old listeners first.
        if (parentUid == currentParentUid) return
        
        cleanupListeners()
        currentParentUid = parentUid
        // After clearing, the new user's current records all count as unseen.
        notifiedEvents.clear()

        // Start foreground immediately to satisfy requirement
        val serviceNotification = NotificationCompat.Builder(this, CHANNEL_ID_LOW)
            .setContentTitle("Safety Monitoring")
            .setContentText("Watching for zone alerts")
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOngoing(true)
            .build()
        
        // Android 14+ requires a foreground service type
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(NOTIFICATION_ID, serviceNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
        } else {
            startForeground(NOTIFICATION_ID, serviceNotification)
        }

        // Listen for permission changes
        var isNotificationAlertsAllowed = true
        permissionsListener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    isNotificationAlertsAllowed = snapshot.getValue(Boolean::class.java) ?: true
                }
            }
            // Errors are ignored, so the last known flag stays in effect.
            override fun onCancelled(error: DatabaseError) {}
        }
        db.child("users").child(parentUid).child("allowNotificationAlerts").addValueEventListener(permissionsListener!!)

        // Notifications listener
        notificationsListener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // Each callback delivers the whole window of up to five records, not only the
                // changed one, so the key set is what stops earlier records from being posted
                // again. For example, with a..e shown, adding f delivers b..f and only f is new.
                snapshot.children.forEach { child ->
                    val key = child.key ?: return@forEach
                    if (key in notifiedEvents) return@forEach
                    notifiedEvents += key

                    // A missing or non-string type becomes "", which matches no branch, so the
                    // record is marked seen and dropped.
                    val type = child.child("type").value as? String ?: ""
                    
                    when {
                        type == "geofence_alert" -> showGeofenceNotification(child)
                        // A muted notification_alert has already been marked seen above, so
                        // turning alerts back on later does not bring it back.
                        type == "notification_alert" && isNotificationAlertsAllowed -> showAppNotification(child)
                        type == "security_alert" -> showSecurityNotification(child)
                    }
                }
            }
            override fun onCancelled(error: DatabaseError) {}
        }

        // Keeps the five records with the largest timestamp. On registration the listener fires at
        // once with them, and because the key set was just cleared, up to five notifications are
        // posted immediately.
        db.child("notifications").child(parentUid)
            .orderByChild("timestamp")
            .limitToLast(5)
            .addValueEventListener(notificationsListener!!)
    }

    /**
     * Builds a high-priority alarm notification from the record's title and body, falling back to
     * "Geofence Alert" and empty text, that opens MainActivity when tapped.
     */
    private fun showGeofenceNotification(snapshot: DataSnapshot) {
        val title = snapshot.child("title").value as? String ?: "Geofence Alert"
        val body = snapshot.child("body").value as? String ?: ""

        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Request code 0 and an intent without extras are the same as in showAppNotification and
        // updateSummaryNotification, so all three resolve to one PendingIntent.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)

        val notification = NotificationCompat.Builder(this, CHANNEL_ID_HIGH)
            .setSmallIcon(android.R.drawable.ic_dialog_map)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setColor(Color.RED)
            .setGroup(GROUP_KEY_ALERTS)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .build()

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            // The id is the record key's hashCode, so each record gets its own slot and a re-post
            // of the same key replaces it. A null key uses 0. Without the permission nothing is
            // posted, but the key stays marked seen.
            NotificationManagerCompat.from(this).notify(snapshot.key?.hashCode() ?: 0, notification)
            updateSummaryNotification()
        }
    }

    /**
     * Same layout as the geofence alert, but with the event category, blue colour and info icon.
     * It is only reached while the allowNotificationAlerts flag is true.
     */
    private fun showAppNotification(snapshot: DataSnapshot) {
        val title = snapshot.child("title").value as? String ?: "App Alert"
        val body = snapshot.child("body").value as? String ?: ""

        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)

        val notification = NotificationCompat.Builder(this, CHANNEL_ID_HIGH)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setColor(Color.BLUE)
            .setGroup(GROUP_KEY_ALERTS)
            .setCategory(NotificationCompat.CATEGORY_EVENT)
            .build()

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            NotificationManagerCompat.from(this).notify(snapshot.key?.hashCode() ?: 0, notification)
            updateSummaryNotification()
        }
    }

    /**
     * Unlike the other alerts, a tap opens MainActivity with TARGET_SCREEN set to "Connectivity".
     */
    private fun showSecurityNotification(snapshot: DataSnapshot) {
        val title = snapshot.child("title").value as? String ?: "Security Alert"
        val body = snapshot.child("body").value as? String ?: ""

        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("TARGET_SCREEN", "Connectivity")
        }
        // Extras don't tell PendingIntents apart, so request code 1 keeps this one apart from the
        // other alerts' (code 0). FLAG_UPDATE_CURRENT rewrites the extras of a matching existing
        // one, so TARGET_SCREEN is carried.
        val pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        // The vibration pattern lists off/on durations in milliseconds: start at once, buzz 500,
        // pause 200, buzz 500.
        val notification = NotificationCompat.Builder(this, CHANNEL_ID_HIGH)
            .setSmallIcon(android.R.drawable.ic_dialog_alert)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setColor(Color.parseColor("#FF4500"))
            .setGroup(GROUP_KEY_ALERTS)
            .setCategory(NotificationCompat.CATEGORY_ERROR)
            .setVibrate(longArrayOf(0, 500, 200, 500))
            .build()

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            NotificationManagerCompat.from(this).notify(snapshot.key?.hashCode() ?: 0, notification)
            updateSummaryNotification()
        }
    }

    /**
     * Posts or replaces the single group summary under SUMMARY_ID, and returns without posting if
     * POST_NOTIFICATIONS is not granted. setOnlyAlertOnce keeps repeated updates from alerting
     * again. Swiping the summary away sends the ACTION_DISMISS_ALL_ALERTS broadcast to
     * GeofenceAlertReceiver.
     */
    private fun updateSummaryNotification() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) return

        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)

        val summary = NotificationCompat.Builder(this, CHANNEL_ID_HIGH)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle("Monitoring Alerts")
            .setContentText("Check recent activity on the child device")
            .setStyle(NotificationCompat.InboxStyle().setSummaryText("Safety Alerts"))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setGroup(GROUP_KEY_ALERTS)
            .setGroupSummary(true)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setDeleteIntent(PendingIntent.getBroadcast(this, 0, Intent(this, GeofenceAlertReceiver::class.java).setAction("ACTION_DISMISS_ALL_ALERTS"), PendingIntent.FLAG_IMMUTABLE))
            .setOnlyAlertOnce(true)
            .build()

        NotificationManagerCompat.from(this).notify(SUMMARY_ID, summary)
    }

    /**
     * The high-importance channel carries every alert and the summary, and the low one carries the
     * ongoing service notification. Creating a channel id that already exists does not reset the
     * importance the user has changed.
     */
    private fun createNotificationChannels() {
        val highImportanceChannel = NotificationChannel(
            CHANNEL_ID_HIGH,
            "Geofence Alerts (Urgent)",
            NotificationManager.IMPORTANCE_HIGH
        )

        val lowImportanceChannel = NotificationChannel(
            CHANNEL_ID_LOW,
            "Monitoring Service",
            NotificationManager.IMPORTANCE_LOW
        )

        val manager = getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(highImportanceChannel)
        manager.createNotificationChannel(lowImportanceChannel)
    }

    /**
     * The service is started, not bound, so binding returns null.
     */
    override fun onBind(intent: Intent?): IBinder? = null
}
