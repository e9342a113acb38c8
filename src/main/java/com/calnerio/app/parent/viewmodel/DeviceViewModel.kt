/*
 * Keeps the signed-in parent's list of paired devices, and the chosen device, in sync with
 * Firebase Realtime Database. An auth-state listener registered at construction starts a value
 * listener on devices/<uid> when a user is signed in. On sign-out it detaches that listener and
 * clears the list and the selection. Each snapshot is mapped into DeviceMapping records, published
 * to devices, and used to repair the selection. The selected id drives selectedDeviceStatus
 * through flatMapLatest, so changing devices cancels the previous status stream. Removal goes
 * through PairingService, refresh writes a command node for the selected device, and onCleared
 * detaches both listeners.
 */
package com.calnerio.app.parent.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.calnerio.app.pairing.DeviceMapping
import com.calnerio.app.pairing.PairingService
import com.calnerio.app.parent.data.DeviceStatus
import com.calnerio.app.parent.data.MonitoringRepository
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class DeviceViewModel(application: Application) : AndroidViewModel(application) {

    private val pairingService = PairingService.getInstance(application)
    private val auth = FirebaseAuth.getInstance()

    private val repository = MonitoringRepository()

    private val _devices = MutableStateFlow<List<DeviceMapping>>(emptyList())
    val devices: StateFlow<List<DeviceMapping>> = _devices.asStateFlow()

    private val _selectedDeviceId = MutableStateFlow<String?>(null)
    val selectedDeviceId: StateFlow<String?> = _selectedDeviceId.asStateFlow()

    // Listen to selected device status in real-time via Flow
    @OptIn(ExperimentalCoroutinesApi::class)
    val selectedDeviceStatus: StateFlow<DeviceStatus?> = selectedDeviceId.flatMapLatest { deviceId ->
        if (deviceId != null) {
            repository.getDeviceStatus(deviceId)
        } else {
            // A null selection gives a null status instead of keeping the last device's value. The
            // upstream stays active for 5 seconds after the last collector leaves.
            flowOf(null)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Together with lastListeningUid this identifies the one active subscription; cleanupListener
     * needs both to remove it from the right path.
     */
    private var devicesListener: ValueEventListener? = null
    private var lastListeningUid: String? = null

    /**
     * Firebase calls this once when it is registered and again on each sign-in or sign-out.
     */
    private val authListener = FirebaseAuth.AuthStateListener { firebaseAuth ->
        val firebaseUser = firebaseAuth.currentUser
        if (firebaseUser != null) {
            listenToDevices(firebaseUser.uid)
        } else {
            cleanupListener()
            _devices.value = emptyList()
            _selectedDeviceId.value = null
        }
    }

    init {
        auth.addAuthStateListener(authListener)
    }

    fun listenToDevices(uid: String) {
        // Stops repeated calls for the same uid from stacking a second listener on the same path.
        if (uid == lastListeningUid && devicesListener != null) return // Already listening to this uid
        
        // Detaches the listener of any previous user before switching paths.
        cleanupListener()
        lastListeningUid = uid

        val database = FirebaseDatabase.getInstance().reference
        // Stays true until the first onDataChange or onCancelled arrives.
        _isLoading.value = true

        devicesListener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // Each child needs an id (the deviceId field, else the node key) and a non-blank
                // name (deviceName, else name), or it is skipped. For example, a node keyed abc
                // with only name Tablet becomes deviceId abc, deviceName Tablet.
                val list = snapshot.children.mapNotNull { child ->
                    val deviceId = child.child("deviceId").getValue(String::class.java) ?: child.key ?: return@mapNotNull null
                    val nameRaw = child.child("deviceName").value ?: child.child("name").value ?: return@mapNotNull null
                    val deviceNameStr = nameRaw.toString()
                    if (deviceNameStr.isBlank()) return@mapNotNull null

                    // Missing optional fields fall back to defaults: model unknown, timestamps 0,
                    // platform Android.
                    val modelStr = child.child("model").value?.toString() ?: "unknown"
                    val pairedAt = child.child("pairedAt").getValue(Long::class.java) ?: 0L
                    val lastSync = child.child("lastSync").getValue(Long::class.java) ?: 0L
                    val platform = child.child("platform").value?.toString() ?: "Android"
                    val encKeyId = child.child("encryptionKeyId").value?.toString() ?: ""

                    DeviceMapping(
                        deviceId = deviceId,
                        deviceName = deviceNameStr,
                        deviceModel = modelStr,
                        pairedAt = pairedAt,
                        lastSync = lastSync,
                        platform = platform,
                        encryptionKeyId = encKeyId
                    )
                }

                _devices.value = list

                // If selected device is no longer in list, reset selection
                val currentSelected = _selectedDeviceId.value
                // A selected id that vanished moves to the first device, or to null if the list is
                // empty; no selection picks the first device. For example, with b selected and the
                // list [a, c], the selection becomes a.
                if (currentSelected != null && list.none { it.deviceId == currentSelected }) {
                    _selectedDeviceId.value = if (list.isNotEmpty()) list[0].deviceId else null
                } else if (currentSelected == null && list.isNotEmpty()) {
                    _selectedDeviceId.value = list[0].deviceId
                }

                _isLoading.value = false
            }

            override fun onCancelled(error: DatabaseError) {
                _isLoading.value = false
            }
        }

        // Registered only after the field is assigned, so cleanupListener later removes this same
        // instance.
        database.child("devices").child(uid).addValueEventListener(devicesListener!!)
    }

    fun selectDevice(deviceId: String) {
        _selectedDeviceId.value = deviceId
    }

    /**
     * The device list is not edited here; it changes only when the database listener reports the
     * removal.
     */
    fun removeDevice(deviceId: String, onResult: (Result<Unit>) -> Unit) {
        viewModelScope.launch {
            val result = pairingService.removeDevice(deviceId)
            if (result.isSuccess) {
                // Move the selection away from the removed device
                if (_selectedDeviceId.value == deviceId) {
                    // The current list may still hold the removed device, so it is filtered out;
                    // if it was the only device, the selection becomes null.
                    _selectedDeviceId.value = _devices.value.firstOrNull { it.deviceId != deviceId }?.deviceId
                }
            }
            onResult(result)
        }
    }

    private fun cleanupListener() {
        val uid = lastListeningUid
        if (uid != null && devicesListener != null) {
            FirebaseDatabase.getInstance().reference
                .child("devices")
                .child(uid)
                .removeEventListener(devicesListener!!)
        }
        // Cleared even when nothing was attached, so the next listenToDevices always registers a
        // fresh listener.
        devicesListener = null
        lastListeningUid = null
    }

    override fun onCleared() {
        super.onCleared()
        // The auth listener is removed first so it cannot start a new devices listener after
        // cleanup.
        auth.removeAuthStateListener(authListener)
        cleanupListener()
    }

    fun refreshData() {
        // Captured before launching, so the command targets the device selected at the moment of
        // the call.
        val deviceId = _selectedDeviceId.value
        viewModelScope.launch {
            _isLoading.value = true
            // Dispatch a command to the child device to push an immediate status refresh
            if (deviceId != null) {
                try {
                    // push creates a new unique key under commands/<deviceId>, so repeated
                    // requests don't overwrite each other.
                    FirebaseDatabase.getInstance().reference
                        .child("commands")
                        .child(deviceId)
                        .push()
                        .setValue(mapOf(
                            "type" to "REFRESH_STATUS",
                            "timestamp" to System.currentTimeMillis()
                        ))
                } catch (e: Exception) {
                    // Ignore refresh request errors
                }
            }
            // The loading flag shows for a fixed 1.5 seconds whether or not the child responds;
            // fresh status arrives separately through selectedDeviceStatus.
            delay(1500)
            _isLoading.value = false
        }
    }
}
