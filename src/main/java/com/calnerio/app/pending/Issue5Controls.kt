// TEMPORARY (issue 5): empty stand-ins, deleted when the screens land.
package com.calnerio.app.parent.ui.controls

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.calnerio.app.parent.data.NotificationAlert
import com.calnerio.app.parent.data.SecurityEvent

@Composable fun GeofencingScreen() {}
@Composable fun DeviceConnectivityScreen() {}
@Composable fun NotificationAlertsScreen(deviceId: String) {}
@Composable fun NotificationAlertItem(alert: NotificationAlert) {}
@Composable fun SecurityEventCardContent(eventIcon: ImageVector, accent: Color, event: SecurityEvent) {}
