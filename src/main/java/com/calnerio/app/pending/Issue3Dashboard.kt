// TEMPORARY (issue 3): empty stand-in, deleted when the licence screen lands.
package com.calnerio.app.parent.ui.dashboard

import androidx.compose.runtime.Composable
import com.calnerio.app.parent.viewmodel.DeviceViewModel
import com.calnerio.app.parent.viewmodel.LicenseViewModel

@Composable fun LicenseDetailScreen(licenseViewModel: LicenseViewModel, deviceViewModel: DeviceViewModel) {}
