/*
 * Tracks the signed-in parent's license and feature permissions by keeping one live listener on
 * that user's node under "users" and mirroring its fields into read-only state flows. An auth
 * state listener registered at construction drives this: sign-in starts or reuses the node
 * listener, and sign-out removes it and marks the license inactive. Each snapshot sets every flow
 * from the same read. activateLicense is a separate path that reads a key under "license_keys"
 * once and writes limit, expiry and key into the user's node, where the live listener then picks
 * them up.
 */
package com.calnerio.app.parent.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Holds at most one node listener at a time; licenseListener and lastListeningUid are set and
 * cleared together, and cleanupListener needs both to find the path to detach from.
 */
class LicenseViewModel : ViewModel() {
    /**
     * Null means no answer yet, before the first snapshot or sign-out; it becomes true or false
     * only once the database or auth state has been read.
     */
    private val _isLicenseActive = MutableStateFlow<Boolean?>(null)
    val isLicenseActive: StateFlow<Boolean?> = _isLicenseActive.asStateFlow()

    /**
     * Bundles every field from the last snapshot; it keeps its previous value when the node is
     * missing, because only the individual flows are reset there.
     */
    private val _licenseDetails = MutableStateFlow(LicenseDetails())
    val licenseDetails: StateFlow<LicenseDetails> = _licenseDetails.asStateFlow()

    private val _isPaused = MutableStateFlow(false)
    val isPaused: StateFlow<Boolean> = _isPaused.asStateFlow()

    private val _licenseLimit = MutableStateFlow(0)
    val licenseLimit: StateFlow<Int> = _licenseLimit.asStateFlow()

    private val _isRealtimeEnabled = MutableStateFlow(false)
    val isRealtimeEnabled: StateFlow<Boolean> = _isRealtimeEnabled.asStateFlow()

    private val _isGeofencingEnabled = MutableStateFlow(false)
    val isGeofencingEnabled: StateFlow<Boolean> = _isGeofencingEnabled.asStateFlow()

    private val _isAppBlockerEnabled = MutableStateFlow(false)
    val isAppBlockerEnabled: StateFlow<Boolean> = _isAppBlockerEnabled.asStateFlow()

    private val _isCallMonitoringEnabled = MutableStateFlow(false)
    val isCallMonitoringEnabled: StateFlow<Boolean> = _isCallMonitoringEnabled.asStateFlow()

    private val _isWellbeingEnabled = MutableStateFlow(false)
    val isWellbeingEnabled: StateFlow<Boolean> = _isWellbeingEnabled.asStateFlow()

    private val _isScreenLockEnabled = MutableStateFlow(false)
    val isScreenLockEnabled: StateFlow<Boolean> = _isScreenLockEnabled.asStateFlow()

    private val _isNotificationAlertsEnabled = MutableStateFlow(false)
    val isNotificationAlertsEnabled: StateFlow<Boolean> = _isNotificationAlertsEnabled.asStateFlow()

    private val _isConnectivityEnabled = MutableStateFlow(false)
    val isConnectivityEnabled: StateFlow<Boolean> = _isConnectivityEnabled.asStateFlow()

    private val _isContentFilterEnabled = MutableStateFlow(false)
    val isContentFilterEnabled: StateFlow<Boolean> = _isContentFilterEnabled.asStateFlow()

    private val db: DatabaseReference = FirebaseDatabase.getInstance().reference
    private val auth = FirebaseAuth.getInstance()
    /**
     * The listener is attached to users/<lastListeningUid>, and removing it requires that same
     * path.
     */
    private var licenseListener: ValueEventListener? = null
    private var lastListeningUid: String? = null

    init {
        // Firebase calls this once on registration with the current state and again on each
        // sign-in or sign-out, so no separate start call is needed.
        auth.addAuthStateListener { firebaseAuth ->
            val user = firebaseAuth.currentUser
            user?.uid?.let { uid ->
                checkLicenseStatus(uid)
            }?: run {
                cleanupListener()
                _isLicenseActive.value = false
            }
        }
    }

    /**
     * Resolves the uid from the current user; it does nothing when no one is signed in.
     */
    fun checkLicenseStatus() {
        auth.currentUser?.uid?.let { uid ->
            checkLicenseStatus(uid)
        }
    }

    fun checkLicenseStatus(uid: String) {
        // Already listening to this user's node
        if (uid == lastListeningUid && licenseListener != null) return
        // Must run before lastListeningUid is overwritten, because cleanupListener builds the old
        // node path from it; swapping the order would leave the previous user's listener attached.
        cleanupListener()
        lastListeningUid = uid

        Log.d("LicenseVM", "Checking license for UID: $uid")

        licenseListener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // A missing node resets every flag to its off value, so a user without a record
                // gets no features; licenseDetails is left as it was.
                if (!snapshot.exists()) {
                    Log.w("LicenseVM", "User node does not exist in DB for UID: $uid")
                    _isLicenseActive.value = false
                    _isPaused.value = false
                    _licenseLimit.value = 0
                    _isRealtimeEnabled.value = false
                    _isGeofencingEnabled.value = false
                    _isAppBlockerEnabled.value = false
                    _isCallMonitoringEnabled.value = false
                    _isWellbeingEnabled.value = false
                    _isScreenLockEnabled.value = false
                    _isNotificationAlertsEnabled.value = false
                    _isConnectivityEnabled.value = false
                    _isContentFilterEnabled.value = false
                    return
                }

                // Each absent field falls back to off or zero, and an absent expiry becomes 0,
                // which the comparison below treats as expired.
                val expiry = snapshot.child("licenseExpiry").getValue(Long::class.java) ?: 0L
                val paused = snapshot.child("isPaused").getValue(Boolean::class.java) ?: false
                val limit = snapshot.child("licenseLimit").getValue(Int::class.java) ?: 0
                val key = snapshot.child("licenseKey").getValue(String::class.java) ?: ""
                val isRealtime = snapshot.child("allowRealtimeLocation").getValue(Boolean::class.java) ?: false
                val isGeofence = snapshot.child("allowGeofencing").getValue(Boolean::class.java) ?: false
                val isAppBlocker = snapshot.child("allowAppBlocker").getValue(Boolean::class.java) ?: false
                val isCall = snapshot.child("allowCallMonitoring").getValue(Boolean::class.java) ?: false
                val isWellbeing = snapshot.child("allowDigitalWellbeing").getValue(Boolean::class.java) ?: false
                val isScreenLock = snapshot.child("allowScreenLock").getValue(Boolean::class.java) ?: false
                val isNotificationAlerts = snapshot.child("allowNotificationAlerts").getValue(Boolean::class.java) ?: false
                val isConnectivity = snapshot.child("allowConnectivity").getValue(Boolean::class.java) ?: false
                val isContentFilter = snapshot.child("allowContentFilter").getValue(Boolean::class.java) ?: false
                val currentTime = System.currentTimeMillis()
                
                Log.d("LicenseVM", "Data updated: expiry=$expiry, now=$currentTime, isPaused=$paused, limit=$limit, isRealtime=$isRealtime, isCall=$isCall, isWellbeing=$isWellbeing, isScreenLock=$isScreenLock, isNotificationAlerts=$isNotificationAlerts, isConnectivity=$isConnectivity, isContentFilter=$isContentFilter")
                
                _licenseDetails.value = LicenseDetails(expiry, limit, key, paused, isRealtime, isGeofence, isAppBlocker, isCall, isWellbeing, isScreenLock, isNotificationAlerts, isConnectivity, isContentFilter)
                // The comparison is strictly greater, so an expiry equal to the current time
                // already counts as lapsed: expiry 1000 at now 1000 gives false.
                _isLicenseActive.value = expiry > currentTime
                _isPaused.value = paused
                _licenseLimit.value = limit
                _isRealtimeEnabled.value = isRealtime
                _isGeofencingEnabled.value = isGeofence
                _isAppBlockerEnabled.value = isAppBlocker
                _isCallMonitoringEnabled.value = isCall
                _isWellbeingEnabled.value = isWellbeing
                _isScreenLockEnabled.value = isScreenLock
                _isNotificationAlertsEnabled.value = isNotificationAlerts
                _isConnectivityEnabled.value = isConnectivity
                _isContentFilterEnabled.value = isContentFilter
            }

            // Only the active flag changes here; the feature flags and details keep the values
            // from the last successful snapshot.
            override fun onCancelled(error: DatabaseError) {
                Log.e("LicenseVM", "DB Error: ${error.message}")
                _isLicenseActive.value = false
            }
        }

        // addValueEventListener fires once with the current data and again on every change under
        // the node, until cleanupListener removes it.
        db.child("users").child(uid).addValueEventListener(licenseListener!!)
    }

    /**
     * Detaches from the node recorded in lastListeningUid, then clears both fields so the next
     * checkLicenseStatus call always attaches afresh.
     */
    private fun cleanupListener() {
        lastListeningUid?.let { uid ->
            licenseListener?.let { listener ->
                db.child("users").child(uid).removeEventListener(listener)
            }
        }
        licenseListener = null
        lastListeningUid = null
    }

    /**
     * Removing the listener here stops database callbacks from writing into the flows after the
     * ViewModel is gone.
     */
    override fun onCleared() {
        super.onCleared()
        cleanupListener()
    }

    fun activateLicense(key: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            // A one-time read of the key record; later changes to the key are not observed.
            db.child("license_keys").child(key).addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    if (!snapshot.exists()) { onResult(false, "Invalid License Key"); return }
                    val isUsed = snapshot.child("used").getValue(Boolean::class.java) ?: false
                    // Keys marked used are rejected; a missing used field counts as unused.
                    if (isUsed) { onResult(false, "License Key already used"); return }
                    
                    val limit = snapshot.child("limit").getValue(Int::class.java) ?: 0
                    val days = snapshot.child("days").getValue(Int::class.java) ?: 0
                    val userId = auth.currentUser?.uid ?: return
                    val now = System.currentTimeMillis()
                    // days is widened to Long before multiplying: 30 days is 2,592,000,000 ms,
                    // which is above Int.MAX_VALUE (2,147,483,647) and would wrap in Int
                    // arithmetic.
                    val expiry = now + (days.toLong() * 24 * 60 * 60 * 1000)
                    
                    // updateChildren writes only these three children, leaving isPaused and the
                    // allow flags on the node untouched.
                    val updates = mapOf("licenseLimit" to limit, "licenseExpiry" to expiry, "licenseKey" to key)
                    db.child("users").child(userId).updateChildren(updates).addOnCompleteListener { 
                        // The key is marked used and tied to the user only after the user's node
                        // has accepted the new expiry; if that update fails, the key is left
                        // unmarked.
                        if (it.isSuccessful) {
                            db.child("license_keys").child(key).child("used").setValue(true)
                            db.child("license_keys").child(key).child("usedBy").setValue(userId)
                            onResult(true, "License Activated Successfully!")
                        } else onResult(false, "Activation Failed: ${it.exception?.message}")
                    }
                }
                override fun onCancelled(error: DatabaseError) {
                    onResult(false, "Database Error: ${error.message}")
                }
            })
        }
    }
}
