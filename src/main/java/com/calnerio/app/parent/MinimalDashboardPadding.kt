/*
 * Renders the dashboard body inside a pull-to-refresh container. The caller supplies view models,
 * observed states and dialog flags. On each composition, invoke resolves the selected device from
 * the selected id and the device list, then chooses which cards fill a centred lazy column.
 * Pulling down refreshes device data and rechecks the license. Dialog flags, the repository and
 * the scope are only passed through to the child cards.
 */
package com.calnerio.app.parent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshState
import com.calnerio.app.pairing.DeviceMapping
import com.calnerio.app.parent.data.DeviceStatus
import com.calnerio.app.parent.data.MonitoringRepository
import com.calnerio.app.parent.viewmodel.DeviceViewModel
import com.calnerio.app.parent.viewmodel.LicenseViewModel

import kotlinx.coroutines.CoroutineScope

internal class MinimalDashboardPadding(
    private val swipeRefreshState: SwipeRefreshState,
    private val deviceViewModel: DeviceViewModel,
    private val licenseViewModel: LicenseViewModel,
    private val statusState: State<DeviceStatus?>,
    private val devicesState: State<List<DeviceMapping>>,
    private val licenseLimitState: State<Int>,
    private val selectedDeviceIdState: State<String?>,
    private val repository: MonitoringRepository,
    private val scope: CoroutineScope,
    private val showRenameDialog: MutableState<Boolean>,
    private val lastTickState: MutableState<Long>,
    private val snackbarHostState: SnackbarHostState,
    private val showRemoveDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // Keyed on both view models, so the refresh callback keeps the same identity across
        // recompositions and is rebuilt only when either view model instance changes.
        val onRefresh = remember(deviceViewModel, licenseViewModel) {
            {
                deviceViewModel.refreshData()
                licenseViewModel.checkLicenseStatus()
            }
        }
        SwipeRefresh(state = swipeRefreshState, onRefresh = onRefresh, modifier = Modifier.fillMaxSize().padding(padding)) {
            val selectedId = selectedDeviceIdState.value
            // A null selected id and an id missing from the list both give null, which sends the
            // column to the add-device branch.
            val selectedDevice = devicesState.value.firstOrNull { it.deviceId == selectedId }
            // The keys are the State holders, not their values, so besides a change of selected
            // device the lambda is rebuilt only when a holder object is swapped; the status value
            // is read when the list content runs.
            val content: LazyListScope.() -> Unit = remember(selectedDevice, statusState, devicesState, licenseLimitState, selectedDeviceIdState, repository, scope) {
                {
                    item { DeviceHeader(selectedDevice, showRenameDialog) }
                    // The last-tick row appears whenever a status exists, even when no device is
                    // selected.
                    statusState.value?.let { item { LastTickRow(lastTickState, statusState) } }
                    // For a selected device, a battery of -1 is checked before permissions, then
                    // any denied permission, else the all-ok card. For example, battery 80 with
                    // permissions {a=true, b=false} gives PermissionWarning. A null status shows
                    // only NoStatusMessage after the header.
                    if (selectedDevice == null) {
                        item { AddDeviceCard(devicesState, licenseLimitState) }
                        item { NoDeviceMessage() }
                    } else statusState.value?.let { status ->
                        if (status.battery == -1) item { LowBatteryWarning() }
                        else if (status.permissions.values.any { !it }) item { PermissionWarning(status) }
                        else item { AllPermissionsOk(status) }
                        // The action and removal entries appear only when a device is selected and
                        // its status is non-null.
                        item { DeviceActions(selectedDeviceIdState, repository, scope, snackbarHostState) }
                        item { RemoveDeviceAction(showRemoveDialog) }
                    } ?: item { NoStatusMessage() }
                }
            }
            LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.CenterHorizontally, content = content)
        }
    }
}
