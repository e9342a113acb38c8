// TEMPORARY (issue 6): empty stand-ins, deleted when the screens land.
package com.calnerio.app.parent.ui.dashboard

import androidx.compose.runtime.Composable

@Composable fun LoadingMapPlaceholder(text: String) {}
@Composable fun MapContent(location: DeviceLocation) {}
