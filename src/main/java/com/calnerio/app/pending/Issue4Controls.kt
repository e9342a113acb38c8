// TEMPORARY (issue 4): empty stand-ins, deleted when the screens land.
package com.calnerio.app.parent.ui.controls

import androidx.compose.runtime.Composable
import com.calnerio.app.shared.BlockedApp

@Composable fun AppBlockerScreen() {}
@Composable fun ContentFilterScreen(deviceId: String) {}
@Composable fun AppItem(app: BlockedApp, isBlocked: Boolean, onToggle: () -> Unit) {}
