/*
 * Draws the eye icon, whose picture and label name the action a tap would take rather than the
 * current visibility.
 */
package com.calnerio.app.parent.ui.dashboard

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun LoginCardPasswordToggleIcon(showPassword: Boolean) {
    // A shown password gives VisibilityOff with "Hide".
    Icon(
        imageVector = if (showPassword) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
        contentDescription = if (showPassword) "Hide" else "Show"
    )
}
