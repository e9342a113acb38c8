package com.calnerio.app.parent

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.BatteryUnknown
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun LowBatteryWarning() {
    DashboardNotice(Icons.AutoMirrored.Filled.BatteryUnknown, "Battery level unknown", "The device has not reported its battery level.", MaterialTheme.colorScheme.errorContainer)
}
