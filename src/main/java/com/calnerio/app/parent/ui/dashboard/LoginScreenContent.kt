/*
 * Lays out the login screen as a centered column with the logo section above LoginCard, separated
 * by a 48 dp gap. The caller owns the username, password and password-visibility states. Their
 * current values flow into LoginCard, and its change callbacks write edits straight back, with the
 * toggle flipping the visibility flag. The sign-in and sign-up callbacks read the state values
 * when invoked, so they send whatever the fields hold at that moment to the view model, which also
 * handles clearing errors.
 */
package com.calnerio.app.parent.ui.dashboard

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.unit.dp

import com.calnerio.app.auth.AuthState
import com.calnerio.app.parent.viewmodel.AuthViewModel

/**
 * Declared on AnimatedVisibilityScope, so it can only be called from inside an animated-visibility
 * content block.
 */
@Composable
internal fun AnimatedVisibilityScope.LoginScreenContent(
    focusManager: FocusManager,
    viewModel: AuthViewModel,
    username: MutableState<String>,
    password: MutableState<String>,
    showPassword: MutableState<Boolean>,
    authState: State<AuthState>
) {
    // Centered arrangement keeps logo and card grouped in the middle, inset 24 dp.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // Logo and Title
        LogoSection()

        Spacer(modifier = Modifier.height(48.dp))

        // Login/Signup Form
        LoginCard(
            username = username.value,
            onUsernameChange = { username.value = it },
            password = password.value,
            onPasswordChange = { password.value = it },
            showPassword = showPassword.value,
            onTogglePassword = { showPassword.value = !showPassword.value },
            authState = authState.value,
            focusManager = focusManager,
            onSignIn = {
                viewModel.signIn(
                    username.value,
                    password.value
                )
            },
            onSignUp = {
                viewModel.signUp(
                    username.value,
                    password.value
                )
            },
            onClearError = { viewModel.clearError() }
        )
    }
}
