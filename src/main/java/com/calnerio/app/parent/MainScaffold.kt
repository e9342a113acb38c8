package com.calnerio.app.parent

import android.app.Activity
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calnerio.app.parent.viewmodel.AuthViewModel
import com.calnerio.app.parent.viewmodel.DeviceViewModel
import com.calnerio.app.parent.viewmodel.LicenseViewModel

/**
 * Drawer around the top bar and the current screen. The first screen is the activity intent's
 * TARGET_SCREEN when given (an alert notification opens "Connectivity"), else "Dashboard".
 */
@Composable
fun MainScaffold(
    authViewModel: AuthViewModel,
    deviceViewModel: DeviceViewModel,
    licenseViewModel: LicenseViewModel
) {
    val activity = LocalContext.current as? Activity
    val currentScreen = rememberSaveable {
        mutableStateOf(activity?.intent?.getStringExtra("TARGET_SCREEN") ?: "Dashboard")
    }
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    val devices = deviceViewModel.devices.collectAsStateWithLifecycle()
    val selectedDeviceId = deviceViewModel.selectedDeviceId.collectAsStateWithLifecycle()
    val selectedDevice = devices.value.firstOrNull { it.deviceId == selectedDeviceId.value }
    val isRealtimeEnabled = licenseViewModel.isRealtimeEnabled.collectAsStateWithLifecycle()
    val isNotificationAlertsEnabled = licenseViewModel.isNotificationAlertsEnabled.collectAsStateWithLifecycle()
    val isConnectivityEnabled = licenseViewModel.isConnectivityEnabled.collectAsStateWithLifecycle()
    val isContentFilterEnabled = licenseViewModel.isContentFilterEnabled.collectAsStateWithLifecycle()
    val isGeofencingEnabled = licenseViewModel.isGeofencingEnabled.collectAsStateWithLifecycle()
    val isAppBlockerEnabled = licenseViewModel.isAppBlockerEnabled.collectAsStateWithLifecycle()
    val isCallMonitoringEnabled = licenseViewModel.isCallMonitoringEnabled.collectAsStateWithLifecycle()
    val isWellbeingEnabled = licenseViewModel.isWellbeingEnabled.collectAsStateWithLifecycle()
    val isScreenLockEnabled = licenseViewModel.isScreenLockEnabled.collectAsStateWithLifecycle()

    val drawerContent = remember(scope, drawerState, authViewModel) {
        MainScaffoldDrawerContent(
            scope, drawerState, authViewModel, currentScreen,
            isRealtimeEnabled, isNotificationAlertsEnabled, isConnectivityEnabled, isContentFilterEnabled,
            isGeofencingEnabled, isAppBlockerEnabled, isCallMonitoringEnabled, isWellbeingEnabled, isScreenLockEnabled
        )
    }
    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = { ModalDrawerSheet { with(drawerContent) { MainScaffoldDrawerContent() } } }
    ) {
        ScaffoldContent(
            currentScreen, devices, selectedDevice, deviceViewModel, scope, drawerState, licenseViewModel,
            authViewModel, isConnectivityEnabled, isContentFilterEnabled, selectedDeviceId, isNotificationAlertsEnabled
        )()
    }
}
