package com.calnerio.app.pairing

import android.app.Application
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.tasks.await

/**
 * Keeps the signed-in parent's list of paired child devices under devices/<uid>.
 */
class PairingService private constructor(private val application: Application) {

    suspend fun removeDevice(deviceId: String): Result<Unit> {
        return try {
            val uid = FirebaseAuth.getInstance().currentUser?.uid ?: throw IllegalStateException("Not signed in")
            FirebaseDatabase.getInstance().reference.child("devices").child(uid).child(deviceId).removeValue().await()
            Result.success(Unit)
        } catch (e: Exception) { Result.failure(e) }
    }

    suspend fun renameDevice(deviceId: String, name: String): Result<Unit> = runCatching {
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: throw IllegalStateException("Not signed in")
        FirebaseDatabase.getInstance().reference.child("devices").child(uid).child(deviceId).child("deviceName").setValue(name).await()
        Unit
    }

    companion object {
        @Volatile
        private var instance: PairingService? = null

        fun getInstance(application: Application): PairingService =
            instance ?: synchronized(this) { instance ?: PairingService(application).also { instance = it } }
    }
}
