package com.calnerio.app.parent.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calnerio.app.auth.AuthState
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class AuthViewModel : ViewModel() {
    private val auth = FirebaseAuth.getInstance()

    private val _isLoggedIn = MutableStateFlow(auth.currentUser != null)
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn.asStateFlow()

    private val _authState = MutableStateFlow(AuthState())
    val authState: StateFlow<AuthState> = _authState.asStateFlow()

    private val authListener = FirebaseAuth.AuthStateListener { _isLoggedIn.value = it.currentUser != null }

    init {
        auth.addAuthStateListener(authListener)
    }

    fun signIn(email: String, password: String) =
        submit(email, password) { e, p -> auth.signInWithEmailAndPassword(e, p) }

    fun signUp(email: String, password: String) =
        submit(email, password) { e, p -> auth.createUserWithEmailAndPassword(e, p) }

    private fun submit(email: String, password: String, request: (String, String) -> Task<AuthResult>) {
        if (email.isBlank() || password.isBlank()) {
            _authState.value = AuthState(error = "Please enter your email and password")
            return
        }
        _authState.value = AuthState(isLoading = true)
        viewModelScope.launch {
            _authState.value = try {
                request(email.trim(), password).await()
                AuthState()
            } catch (e: Exception) {
                AuthState(error = e.message ?: "Authentication failed")
            }
        }
    }

    fun signOut() = auth.signOut()

    fun clearError() {
        _authState.value = _authState.value.copy(error = null)
    }

    /** Checks the password against the signed-in account without signing anyone in or out. */
    suspend fun verifyPassword(password: String): Boolean {
        val user = auth.currentUser ?: return false
        return try {
            user.reauthenticate(EmailAuthProvider.getCredential(user.email ?: "", password)).await()
            true
        } catch (e: Exception) { false }
    }

    override fun onCleared() {
        super.onCleared()
        auth.removeAuthStateListener(authListener)
    }
}
