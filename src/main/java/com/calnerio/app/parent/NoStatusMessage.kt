package com.calnerio.app.parent

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.runtime.Composable

@Composable
fun NoStatusMessage() {
    DashboardNotice(Icons.Default.HourglassEmpty, "Waiting for status", "This device has not reported its status yet. Make sure the child app is running.")
}
