package com.calnerio.app.parent

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.calnerio.app.pairing.DeviceMapping

/** How to pair a child device, with the devices used against the licence's limit. */
@Composable
fun AddDeviceCard(devicesState: State<List<DeviceMapping>>, licenseLimitState: State<Int>) {
    DashboardNotice(
        Icons.Default.AddCircle,
        "Add a child device",
        "${devicesState.value.size} / ${licenseLimitState.value} devices in use. Install the child app on your child's phone and sign in there with this account."
    )
}
