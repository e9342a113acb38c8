/*
 * Composes the centered top app bar from two child composables. The title is built from the
 * current screen name, device list, selected device and device view model. The navigation slot
 * holds the menu button, which opens the drawer on the given scope. The bar's background uses the
 * theme's surface color.
 */
package com.calnerio.app.parent

import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.calnerio.app.pairing.DeviceMapping
import com.calnerio.app.parent.viewmodel.DeviceViewModel
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
class TopBarContent(private val currentScreen: MutableState<String>, private val devices: State<List<DeviceMapping>>, private val selectedDevice: DeviceMapping?, private val deviceViewModel: DeviceViewModel, private val scope: CoroutineScope, private val drawerState: DrawerState) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
            // The title and menu button objects are created inside their slot lambdas and invoked
            // at once, so a new instance is made each time that slot recomposes.
            CenterAlignedTopAppBar(
                        title = { TopBarTitleContent(currentScreen, devices, selectedDevice, deviceViewModel)() },
                        navigationIcon = { MenuIconContent(scope, drawerState)() },
                        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                            containerColor = MaterialTheme.colorScheme.surface
                        )
                    )
}
}
