/*
 * Builds the parent app's main screen frame by passing shared state to two child composables. The
 * top bar gets the screen name, device list, selected device, scope and drawer state. The body
 * gets the view models, feature flags and selected device id. Both read the same currentScreen, so
 * a change made by either one recomposes what reads it.
 */
package com.calnerio.app.parent

import androidx.compose.material3.DrawerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.calnerio.app.pairing.DeviceMapping
import com.calnerio.app.parent.viewmodel.AuthViewModel
import com.calnerio.app.parent.viewmodel.DeviceViewModel
import com.calnerio.app.parent.viewmodel.LicenseViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * 🏗️ প্যারেন্ট অ্যাপের মূল Scaffold: টপ বার এবং স্ক্রিন কনটেন্ট
 */
@OptIn(ExperimentalMaterial3Api::class)
class ScaffoldContent(private val currentScreen: MutableState<String>, private val devices: State<List<DeviceMapping>>, private val selectedDevice: DeviceMapping?, private val deviceViewModel: DeviceViewModel, private val scope: CoroutineScope, private val drawerState: DrawerState, private val licenseViewModel: LicenseViewModel, private val authViewModel: AuthViewModel, private val isConnectivityEnabled: State<Boolean>, private val isContentFilterEnabled: State<Boolean>, private val selectedDeviceId: State<String?>, private val isNotificationAlertsEnabled: State<Boolean>) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
        // Scaffold passes its inner padding to the body as it, so screens are laid out below the
        // top bar rather than under it.
        Scaffold(
                    topBar = { TopBarContent(currentScreen, devices, selectedDevice, deviceViewModel, scope, drawerState)() },
                    content = { ScreenContent(deviceViewModel, licenseViewModel, authViewModel, currentScreen, isConnectivityEnabled, isContentFilterEnabled, selectedDeviceId, isNotificationAlertsEnabled)(it) }
                )
}
}
