/*
 * Removes the selected device only after the entered password verifies. Any failure resets the
 * verifying flag and shows a snackbar. The remove dialog is closed only when removal succeeds.
 */
package com.calnerio.app.parent

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.calnerio.app.parent.viewmodel.AuthViewModel
import com.calnerio.app.parent.viewmodel.DeviceViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MinimalDashboardRemoveAction(
    private val authViewModel: AuthViewModel,
    private val password: String,
    private val deviceViewModel: DeviceViewModel,
    private val setVerifying: (Boolean) -> Unit,
    private val snackbarHostState: SnackbarHostState,
    private val selectedDeviceIdState: State<String?>,
    private val scope: CoroutineScope,
    private val showRemoveDialog: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        if (authViewModel.verifyPassword(password)) {
            // Requires a selected device id, because a null id throws here. The outcome arrives
            // through the callback rather than as a return value.
            deviceViewModel.removeDevice(selectedDeviceIdState.value!!) { result ->
                if (result.isSuccess) showRemoveDialog.value = false
                else {
                    setVerifying(false)
                    // Launched in the given scope so the callback returns without waiting for the
                    // snackbar, which suspends until it is dismissed.
                    scope.launch { snackbarHostState.showSnackbar("Failed to remove device") }
                }
            }
        } else {
            setVerifying(false)
            // Called directly, so invoke itself suspends until this snackbar is dismissed.
            snackbarHostState.showSnackbar("Invalid password")
        }
    }
}
