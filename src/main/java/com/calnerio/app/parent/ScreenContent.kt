/*
 * Picks the screen composable to draw inside the scaffold's padding from the current screen name.
 * Three screens are gated by feature flags: content filter, connectivity and notification alerts.
 * When a flag is off, the body writes "Dashboard" back into currentScreen instead of drawing that
 * screen, and the following recomposition shows the dashboard.
 */
package com.calnerio.app.parent

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.calnerio.app.parent.ui.controls.AppBlockerScreen
import com.calnerio.app.parent.ui.controls.CallMonitoringScreen
import com.calnerio.app.parent.ui.controls.ContentFilterScreen
import com.calnerio.app.parent.ui.controls.DeviceConnectivityScreen
import com.calnerio.app.parent.ui.controls.GeofencingScreen
import com.calnerio.app.parent.ui.controls.NotificationAlertsScreen
import com.calnerio.app.parent.ui.controls.RealtimeLocationScreen
import com.calnerio.app.parent.ui.dashboard.DigitalWellbeingScreen
import com.calnerio.app.parent.ui.dashboard.LicenseDetailScreen
import com.calnerio.app.parent.ui.dashboard.ScreenLockScreen
import com.calnerio.app.parent.viewmodel.AuthViewModel
import com.calnerio.app.parent.viewmodel.DeviceViewModel
import com.calnerio.app.parent.viewmodel.LicenseViewModel

/**
 * 🏗️ বর্তমান স্ক্রিন অনুযায়ী কনটেন্ট দেখায়।
 * নিষ্ক্রিয় ফিচারের স্ক্রিনে গেলে ড্যাশবোর্ডে ফিরিয়ে দেয়।
 */
class ScreenContent(private val deviceViewModel: DeviceViewModel, private val licenseViewModel: LicenseViewModel, private val authViewModel: AuthViewModel, private val currentScreen: MutableState<String>, private val isConnectivityEnabled: State<Boolean>, private val isContentFilterEnabled: State<Boolean>, private val selectedDeviceId: State<String?>, private val isNotificationAlertsEnabled: State<Boolean>) : @Composable (PaddingValues) -> Unit {
  @Composable
  override fun invoke(paddingValues: PaddingValues) {
            Box(
                modifier = Modifier.padding(paddingValues),
                contentAlignment = Alignment.TopStart
            ) {
                // Matching is on exact strings, and there is no else branch, so an unmatched name
                // draws nothing inside the box and leaves currentScreen as it is.
                when (currentScreen.value) {
                    "Dashboard" -> MinimalDashboard(deviceViewModel, licenseViewModel, authViewModel)
                    "ScreenLock" -> ScreenLockScreen(selectedDeviceId.value ?: "")
                    "Geofencing" -> GeofencingScreen()
                    "License" -> LicenseDetailScreen(licenseViewModel, deviceViewModel)
                    "Wellbeing" -> DigitalWellbeingScreen(selectedDeviceId.value ?: "")
                    "AppBlocker" -> AppBlockerScreen()
                    "ContentFilter" -> {
                        // Reading the flag's value here subscribes this composition to it. Turning
                        // the flag off while its screen is open therefore also sends the user back
                        // to the dashboard.
                        if (isContentFilterEnabled.value) {
                            // A null selected device id becomes an empty string here, as it does
                            // for the screen lock, wellbeing and notification screens, so those
                            // screens always receive a non-null id.
                            ContentFilterScreen(selectedDeviceId.value ?: "")
                        } else {
                            // The redirect works by writing state during composition, which
                            // schedules another recomposition that takes the Dashboard branch. For
                            // example, with isContentFilterEnabled false and currentScreen
                            // "ContentFilter", this pass draws an empty box and the next one draws
                            // MinimalDashboard.
                            currentScreen.value = "Dashboard"
                        }
                    }
                    "Connectivity" -> {
                        if (isConnectivityEnabled.value) {
                            DeviceConnectivityScreen()
                        } else {
                            currentScreen.value = "Dashboard"
                        }
                    }
                    "NotificationAlerts" -> {
                        if (isNotificationAlertsEnabled.value) {
                            NotificationAlertsScreen(selectedDeviceId.value ?: "")
                        } else {
                            currentScreen.value = "Dashboard"
                        }
                    }
                    "RealtimeLocation" -> RealtimeLocationScreen()
                    "CallMonitoring" -> CallMonitoringScreen()
                }
            }
}
}
