package com.calnerio.app.parent

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.calnerio.app.parent.data.DeviceStatus

/** Names every permission the child device reports as off. */
@Composable
fun PermissionWarning(status: DeviceStatus) {
    val off = status.permissions.filterValues { !it }.keys.sorted().joinToString()
    DashboardNotice(Icons.Default.Warning, "Permissions off", "Turn on in the child app: $off", MaterialTheme.colorScheme.errorContainer)
}
