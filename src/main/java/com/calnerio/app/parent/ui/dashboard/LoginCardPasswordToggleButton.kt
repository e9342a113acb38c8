/*
 * Renders a clickable icon button that shows the password-visibility icon and passes each tap to
 * the caller's toggle callback.
 */
package com.calnerio.app.parent.ui.dashboard

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun LoginCardPasswordToggleButton(
    showPassword: Boolean,
    onTogglePassword: () -> Unit
) {
    IconButton(onClick = onTogglePassword) {
        LoginCardPasswordToggleIcon(showPassword = showPassword)
    }
}
