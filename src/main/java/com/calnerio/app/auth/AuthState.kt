package com.calnerio.app.auth

/**
 * State of the login form: a request in flight, and the last error to show until it is cleared.
 */
data class AuthState(
    val isLoading: Boolean = false,
    val error: String? = null
)
