// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, which no registry serves):
// email and password accounts kept in memory for the life of the process. It ships no account; a
// sign-in or sign-up with a malformed email, an unknown email, a wrong password or an email already
// taken is refused.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseAuth private constructor() {
    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private class Account(val uid: String, val email: String, val password: String)

    private val accounts = mutableMapOf<String, Account>()
    private val listeners = CopyOnWriteArrayList<AuthStateListener>()

    var currentUser: FirebaseUser? = null
        private set

    /** Called once now with the current state, then on every sign-in and sign-out. */
    fun addAuthStateListener(listener: AuthStateListener) {
        listeners += listener
        listener.onAuthStateChanged(this)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners -= listener
    }

    @Synchronized
    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        checkEmail(email)?.let { return Tasks.forException(it) }
        if (email.lowercase() in accounts) {
            return Tasks.forException(FirebaseAuthException("This email already has an account."))
        }
        val account = Account(UUID.randomUUID().toString().replace("-", ""), email, password)
        accounts[email.lowercase()] = account
        return signIn(account)
    }

    @Synchronized
    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        checkEmail(email)?.let { return Tasks.forException(it) }
        val account = accounts[email.lowercase()]
            ?: return Tasks.forException(FirebaseAuthException("No account has this email."))
        if (account.password != password) return Tasks.forException(FirebaseAuthException("The password is wrong."))
        return signIn(account)
    }

    fun signOut() {
        currentUser = null
        listeners.forEach { it.onAuthStateChanged(this) }
    }

    @Synchronized
    internal fun passwordMatches(uid: String, credential: AuthCredential): Boolean =
        accounts[credential.email.lowercase()]?.let { it.uid == uid && it.password == credential.password } == true

    private fun signIn(account: Account): Task<AuthResult> {
        val user = FirebaseUser(this, account.uid, account.email)
        currentUser = user
        listeners.forEach { it.onAuthStateChanged(this) }
        return Tasks.forResult(AuthResult(user))
    }

    private fun checkEmail(email: String): FirebaseAuthException? =
        if (EMAIL.matches(email)) null else FirebaseAuthException("The email address is not well formed.")

    companion object {
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        private val auth by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = auth
    }
}
