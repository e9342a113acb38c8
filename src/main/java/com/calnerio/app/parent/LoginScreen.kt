package com.calnerio.app.parent

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalFocusManager
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calnerio.app.parent.ui.dashboard.LoginScreenContent
import com.calnerio.app.parent.viewmodel.AuthViewModel

/**
 * Holds the form's state and fades the login form in.
 */
@Composable
fun LoginScreen(viewModel: AuthViewModel) {
    val username = rememberSaveable { mutableStateOf("") }
    val password = rememberSaveable { mutableStateOf("") }
    val showPassword = rememberSaveable { mutableStateOf(false) }
    val authState = viewModel.authState.collectAsStateWithLifecycle()
    val visible = remember { MutableTransitionState(false).apply { targetState = true } }
    AnimatedVisibility(visibleState = visible, enter = fadeIn()) {
        LoginScreenContent(LocalFocusManager.current, viewModel, username, password, showPassword, authState)
    }
}
