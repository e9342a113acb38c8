// TEMPORARY (issue 3): empty stand-ins, deleted when the dashboard lands.
package com.calnerio.app.parent

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.calnerio.app.pairing.DeviceMapping
import com.calnerio.app.parent.data.DeviceStatus
import com.calnerio.app.parent.data.MonitoringRepository
import com.calnerio.app.parent.viewmodel.AuthViewModel
import com.calnerio.app.parent.viewmodel.DeviceViewModel
import com.calnerio.app.parent.viewmodel.LicenseViewModel
import kotlinx.coroutines.CoroutineScope

@Composable fun MinimalDashboard(deviceViewModel: DeviceViewModel, licenseViewModel: LicenseViewModel, authViewModel: AuthViewModel) {}
@Composable fun DeviceHeader(selectedDevice: DeviceMapping?, showRenameDialog: MutableState<Boolean>) {}
@Composable fun LastTickRow(lastTickState: MutableState<Long>, statusState: State<DeviceStatus?>) {}
@Composable fun AddDeviceCard(devicesState: State<List<DeviceMapping>>, licenseLimitState: State<Int>) {}
@Composable fun NoDeviceMessage() {}
@Composable fun LowBatteryWarning() {}
@Composable fun PermissionWarning(status: DeviceStatus) {}
@Composable fun AllPermissionsOk(status: DeviceStatus) {}
@Composable fun DeviceActions(selectedDeviceIdState: State<String?>, repository: MonitoringRepository, scope: CoroutineScope, snackbarHostState: SnackbarHostState) {}
@Composable fun RemoveDeviceAction(showRemoveDialog: MutableState<Boolean>) {}
@Composable fun NoStatusMessage() {}
