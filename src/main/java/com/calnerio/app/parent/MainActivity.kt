package com.calnerio.app.parent

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.calnerio.app.parent.ui.controls.GeofenceAlertService
import com.calnerio.app.parent.ui.theme.MonitoringAppTheme
import com.calnerio.app.parent.viewmodel.AuthViewModel
import com.calnerio.app.parent.viewmodel.DeviceViewModel
import com.calnerio.app.parent.viewmodel.LicenseViewModel

/**
 * Single activity that picks the whole screen from login, pause and license state.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            MonitoringAppTheme {
                // viewModel() here is scoped to this activity, so the same instances survive
                // recomposition and configuration changes.
                val authViewModel: AuthViewModel = viewModel()
                val licenseViewModel: LicenseViewModel = viewModel()
                val deviceViewModel: DeviceViewModel = viewModel()

                val isLoggedIn by authViewModel.isLoggedIn.collectAsStateWithLifecycle()
                val isLicenseActive by licenseViewModel.isLicenseActive.collectAsStateWithLifecycle()
                val isPaused by licenseViewModel.isPaused.collectAsStateWithLifecycle()

                // Runtime permission requests (Android 13+)
                val notificationPermissionLauncher = rememberLauncherForActivityResult(
                    ActivityResultContracts.RequestPermission()
                ) { /* result ignored; service starts regardless */ }

                // Keyed on Unit, so it runs once when the content first composes. Below API 33 the
                // notification permission needs no runtime request.
                LaunchedEffect(Unit) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                        ContextCompat.checkSelfPermission(
                            this@MainActivity,
                            Manifest.permission.POST_NOTIFICATIONS
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                }

                // Start/stop GeofenceAlertService based on login state
                LaunchedEffect(isLoggedIn) {
                    // Keyed on isLoggedIn, so this also runs on first composition and again on
                    // each login or logout.
                    val intent = Intent(this@MainActivity, GeofenceAlertService::class.java)
                    if (isLoggedIn) {
                        try {
                            // A foreground-service start can throw when the app is not in the
                            // foreground. The exception is logged rather than crashing, and
                            // nothing here retries until isLoggedIn changes again.
                            ContextCompat.startForegroundService(this@MainActivity, intent)
                        } catch (e: Exception) {
                            Log.w("MainActivity", "Deferred GeofenceAlertService start: ${e.message}")
                        }
                    } else {
                        // Stopping a service that is not running has no effect, so a logged-out
                        // first launch is harmless.
                        stopService(intent)
                    }
                }

                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // Branch order matters. The pause check comes before any license check, so a
                    // paused account sees the pause overlay whether its license is unknown, active
                    // or inactive.
                    when {
                        // 1. Not logged in → show login screen
                        !isLoggedIn -> {
                            LoginScreen(viewModel = authViewModel)
                        }
                        // 2. Paused → show paused overlay
                        isPaused -> {
                            PausedOverlay(onLogout = { authViewModel.signOut() })
                        }
                        // 3. Logged in but license not confirmed yet → loading
                        isLicenseActive == null -> {
                            // A null license means not yet known, which keeps the lock overlay
                            // from flashing before the first result.
                            LoadingScreen()
                        }
                        // 4. Logged in, license active → show main app
                        isLicenseActive == true -> {
                            MainScaffold(
                                authViewModel = authViewModel,
                                deviceViewModel = deviceViewModel,
                                licenseViewModel = licenseViewModel
                            )
                        }
                        // 5. Logged in, license missing/inactive → locked
                        else -> {
                            // Reached only when the license is false.
                            LicenseLockOverlay(onLogout = { authViewModel.signOut() })
                        }
                    }
                }
            }
        }
    }
}
