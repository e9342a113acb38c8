// Stand-in for Firebase Authentication's user, credential, result and error types (see FirebaseAuth.kt).
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseUser internal constructor(private val auth: FirebaseAuth, val uid: String, val email: String?) {
    /** Succeeds only when the credential is this user's email and password. */
    fun reauthenticate(credential: AuthCredential): Task<Void> =
        if (auth.passwordMatches(uid, credential)) Tasks.forResult(null)
        else Tasks.forException(FirebaseAuthException("The password is wrong."))
}

class AuthResult internal constructor(val user: FirebaseUser?)

class AuthCredential internal constructor(internal val email: String, internal val password: String)

object EmailAuthProvider {
    @JvmStatic
    fun getCredential(email: String, password: String) = AuthCredential(email, password)
}

/**
 * Firebase also gives an error code and a subclass per cause; this has only a message.
 */
class FirebaseAuthException(message: String) : Exception(message)
