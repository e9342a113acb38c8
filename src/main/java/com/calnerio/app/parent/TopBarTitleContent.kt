package com.calnerio.app.parent

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.calnerio.app.pairing.DeviceMapping
import com.calnerio.app.parent.viewmodel.DeviceViewModel

/**
 * The top bar's title slot: the current screen's name over the child device switcher.
 */
class TopBarTitleContent(private val currentScreen: MutableState<String>, private val devices: State<List<DeviceMapping>>, private val selectedDevice: DeviceMapping?, private val deviceViewModel: DeviceViewModel) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
            MainScaffoldContent(currentScreen, devices, selectedDevice, deviceViewModel)
}
}
