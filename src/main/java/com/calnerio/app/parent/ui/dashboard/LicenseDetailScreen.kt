package com.calnerio.app.parent.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calnerio.app.parent.viewmodel.DeviceViewModel
import com.calnerio.app.parent.viewmodel.LicenseViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The account's licence (expiry, device limit, key, feature flags) with the devices in use, and
 * activating a licence key. No key ships with the app; keys live under license_keys/<key>.
 */
@Composable
fun LicenseDetailScreen(licenseViewModel: LicenseViewModel, deviceViewModel: DeviceViewModel) {
    val details by licenseViewModel.licenseDetails.collectAsStateWithLifecycle()
    val devices by deviceViewModel.devices.collectAsStateWithLifecycle()
    var key by remember { mutableStateOf("") }
    var activating by remember { mutableStateOf(false) }
    var result by remember { mutableStateOf<Pair<Boolean, String>?>(null) }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Section("Subscription Plan") {
            val expiry = if (details.expiry > 0) SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date(details.expiry)) else "—"
            DetailRow("Expires", expiry)
            DetailRow("Devices in use", "${devices.size} / ${details.limit}")
            DetailRow("License key", details.key.ifEmpty { "—" })
            devices.forEach { Text("• ${it.deviceName} (${it.deviceModel})", style = MaterialTheme.typography.bodySmall) }
        }
        Section("Activate a License Key") {
            OutlinedTextField(key, { key = it }, label = { Text("Key to activate") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            Button(enabled = key.isNotBlank() && !activating, modifier = Modifier.fillMaxWidth(), onClick = {
                activating = true
                licenseViewModel.activateLicense(key.trim()) { ok, message ->
                    activating = false
                    result = ok to message
                    if (ok) key = ""
                }
            }) { Text("Activate") }
            result?.let { (ok, message) ->
                Text(message, color = if (ok) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error)
            }
        }
        Section("Features") {
            listOf(
                "Live Location" to details.allowRealtime,
                "Notification Alerts" to details.allowNotificationAlerts,
                "Connectivity Status" to details.allowConnectivity,
                "Content Filtering" to details.allowContentFilter,
                "Geo-fencing SOS" to details.allowGeofencing,
                "Application Blocker" to details.allowAppBlocker,
                "Call Monitoring" to details.allowCallMonitoring,
                "Digital Wellbeing" to details.allowDigitalWellbeing,
                "Remote Timer Lock" to details.allowScreenLock
            ).forEach { (feature, on) ->
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Icon(
                        if (on) Icons.Default.CheckCircle else Icons.Default.Cancel,
                        contentDescription = if (on) "On" else "Off",
                        tint = if (on) MaterialTheme.colorScheme.secondary else MaterialTheme.colorScheme.outline
                    )
                    Text(feature, style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
    }
}

@Composable
private fun Section(title: String, content: @Composable ColumnScope.() -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            content()
        }
    }
}

@Composable
private fun DetailRow(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, style = MaterialTheme.typography.bodyMedium)
        Text(value, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold)
    }
}
