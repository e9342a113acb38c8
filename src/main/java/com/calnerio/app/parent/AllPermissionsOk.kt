package com.calnerio.app.parent

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.runtime.Composable
import com.calnerio.app.parent.data.DeviceStatus

/** Shown when no reported permission is off; an empty permissions map counts as all granted. */
@Composable
fun AllPermissionsOk(status: DeviceStatus) {
    val granted = status.permissions.keys.sorted().joinToString()
    DashboardNotice(Icons.Default.CheckCircle, "All permissions granted", granted.ifEmpty { "The child app reports no missing permission." })
}
