// TEMPORARY (issue 6): empty stand-ins, deleted when the screens land.
package com.calnerio.app.parent.ui.controls

import androidx.compose.runtime.Composable
import com.calnerio.app.parent.data.CallLog

@Composable fun RealtimeLocationScreen() {}
@Composable fun CallLogItem(entry: CallLog, nowTick: Long) {}
@Composable fun CallMonitoringScreen() {}
