/*
 * Shows a validity badge for the username based on isValidEmail applied to the trimmed text, and
 * shows nothing while the field is empty.
 */
package com.calnerio.app.parent.ui.dashboard

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun LoginCardUsernameIcon(username: String) {
    if (username.isNotEmpty()) {
        val isValid = isValidEmail(username.trim())
        Icon(
            imageVector = if (isValid) Icons.Filled.CheckCircle else Icons.Filled.Error,
            contentDescription = if (isValid) "Valid" else "Invalid",
            tint = Color(if (isValid) 0xFF22C55E else 0xFFF44336)
        )
    }
}
