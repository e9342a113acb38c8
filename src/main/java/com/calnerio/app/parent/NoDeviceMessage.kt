package com.calnerio.app.parent

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhonelinkOff
import androidx.compose.runtime.Composable

@Composable
fun NoDeviceMessage() {
    DashboardNotice(Icons.Default.PhonelinkOff, "No child device paired", "Paired devices appear here with their status.")
}
