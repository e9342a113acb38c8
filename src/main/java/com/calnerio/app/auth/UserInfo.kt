package com.calnerio.app.auth

/**
 * Plain value holder; equality compares uid, email and the verified flag together.
 */
data class UserInfo(val uid: String, val email: String, val isEmailVerified: Boolean)
