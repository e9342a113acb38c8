/*
 * Labels the mode-switch button with the opposite mode: it reads "Sign Up" while isLoginMode is
 * true and "Sign In" otherwise.
 */
package com.calnerio.app.parent.ui.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun RowScope.LoginCardSignButtonText(isLoginMode: MutableState<Boolean>) {
    // Reading value here recomposes the text on each flip.
    Text(
        text = if (isLoginMode.value) "Sign Up" else "Sign In",
        color = MaterialTheme.colorScheme.primary
    )
}
