/*
 * Builds the navigation drawer's column of items from shared screen state and per-feature flags.
 * Selecting an item writes a screen key into currentScreen and then closes the drawer through a
 * coroutine in scope. Highlighting is derived by comparing currentScreen with the same key on
 * every composition, so the drawer and whatever reads currentScreen must agree on these key
 * strings. Dashboard, Subscription Plan and Logout are always shown, and each other item appears
 * only while its flag is true. Logout calls authViewModel.signOut and leaves the screen and drawer
 * state alone.
 */
package com.calnerio.app.parent

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.DoNotDisturbOn
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.calnerio.app.parent.viewmodel.AuthViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * MainScaffoldDrawerContent - Drawer item list of the main scaffold.
 *
 * Shows each feature's navigation item only while its flag is enabled; selecting an item
 * switches the current screen and closes the drawer. The logout item signs the user out.
 */

class MainScaffoldDrawerContent(
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val authViewModel: AuthViewModel,
    private val currentScreen: MutableState<String>,
    private val isRealtimeEnabled: State<Boolean>,
    private val isNotificationAlertsEnabled: State<Boolean>,
    private val isConnectivityEnabled: State<Boolean>,
    private val isContentFilterEnabled: State<Boolean>,
    private val isGeofencingEnabled: State<Boolean>,
    private val isAppBlockerEnabled: State<Boolean>,
    private val isCallMonitoringEnabled: State<Boolean>,
    private val isWellbeingEnabled: State<Boolean>,
    private val isScreenLockEnabled: State<Boolean>
) {

    /**
     * Declared as a member extension on ColumnScope, so a caller needs both an instance of this
     * class and a Column receiver, for example with(drawerContent) { MainScaffoldDrawerContent() }
     * inside a Column's content. The ColumnScope receiver is what makes Modifier.weight available
     * to the bottom spacer.
     */
    @Composable
    fun ColumnScope.MainScaffoldDrawerContent() {
        // Top and bottom 12.dp spacers frame the list so the header and the Logout item do not
        // touch the drawer edges.
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = "Guardian Menu",
            modifier = Modifier.padding(16.dp),
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold
        )
        HorizontalDivider()

        // Each item uses the same pattern. It is selected when currentScreen holds its key and
        // clicking writes that key. drawerState.close() is a suspend function, so it is launched
        // in scope instead of being called from the click lambda.
        NavigationDrawerItem(
            label = { Text("Dashboard") },
            selected = currentScreen.value == "Dashboard",
            onClick = {
                currentScreen.value = "Dashboard"
                scope.launch { drawerState.close() }
            },
            icon = { Icon(Icons.Default.Home, contentDescription = "Dashboard") },
            modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
        )

        // Reading the State's value here subscribes this composable to the flag. When the flag
        // flips, recomposition adds or removes the item without any other call. If a flag goes
        // false while currentScreen still holds that feature's key, such as "RealtimeLocation", no
        // item in the drawer shows as selected.
        if (isRealtimeEnabled.value) {
            // The visible label "Live Location" differs from the key "RealtimeLocation", so a key
            // change must be made in both the selected check and onClick.
            NavigationDrawerItem(
                label = { Text("Live Location") },
                selected = currentScreen.value == "RealtimeLocation",
                onClick = {
                    currentScreen.value = "RealtimeLocation"
                    scope.launch { drawerState.close() }
                },
                icon = { Icon(Icons.Default.LocationOn, contentDescription = "Location") },
                modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
            )
        }

        // Gated on isNotificationAlertsEnabled. Items render in source order, so reordering these
        // blocks reorders the drawer.
        if (isNotificationAlertsEnabled.value) {
            NavigationDrawerItem(
                label = { Text("Notification Alerts") },
                selected = currentScreen.value == "NotificationAlerts",
                onClick = {
                    currentScreen.value = "NotificationAlerts"
                    scope.launch { drawerState.close() }
                },
                icon = { Icon(Icons.Default.Notifications, contentDescription = "Alerts") },
                modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
            )
        }

        // The key "Connectivity" is what gets stored in currentScreen, not the label "Connectivity
        // Status".
        if (isConnectivityEnabled.value) {
            NavigationDrawerItem(
                label = { Text("Connectivity Status") },
                selected = currentScreen.value == "Connectivity",
                onClick = {
                    currentScreen.value = "Connectivity"
                    scope.launch { drawerState.close() }
                },
                icon = { Icon(Icons.Default.Wifi, contentDescription = "Connectivity") },
                modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
            )
        }

        // The "ContentFilter" key is shown only while isContentFilterEnabled is true.
        if (isContentFilterEnabled.value) {
            NavigationDrawerItem(
                label = { Text("Content Filtering") },
                selected = currentScreen.value == "ContentFilter",
                onClick = {
                    currentScreen.value = "ContentFilter"
                    scope.launch { drawerState.close() }
                },
                icon = { Icon(Icons.Default.Block, contentDescription = "Filter") },
                modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
            )
        }

        // The label says "Geo-fencing SOS", but the stored key is "Geofencing".
        if (isGeofencingEnabled.value) {
            NavigationDrawerItem(
                label = { Text("Geo-fencing SOS") },
                selected = currentScreen.value == "Geofencing",
                onClick = {
                    currentScreen.value = "Geofencing"
                    scope.launch { drawerState.close() }
                },
                icon = { Icon(Icons.Default.Warning, contentDescription = "Geo-fencing") },
                modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
            )
        }

        // Stores "AppBlocker" when the isAppBlockerEnabled flag is set.
        if (isAppBlockerEnabled.value) {
            NavigationDrawerItem(
                label = { Text("Application Blocker") },
                selected = currentScreen.value == "AppBlocker",
                onClick = {
                    currentScreen.value = "AppBlocker"
                    scope.launch { drawerState.close() }
                },
                icon = { Icon(Icons.Default.DoNotDisturbOn, contentDescription = "Blocker") },
                modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
            )
        }

        // Stores the key "CallMonitoring". The icon's contentDescription "Call Logs" is what
        // accessibility services announce, not the label.
        if (isCallMonitoringEnabled.value) {
            NavigationDrawerItem(
                label = { Text("Call Monitoring") },
                selected = currentScreen.value == "CallMonitoring",
                onClick = {
                    currentScreen.value = "CallMonitoring"
                    scope.launch { drawerState.close() }
                },
                icon = { Icon(Icons.Default.Call, contentDescription = "Call Logs") },
                modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
            )
        }

        // Gated on isWellbeingEnabled and writes the key "Wellbeing".
        if (isWellbeingEnabled.value) {
            NavigationDrawerItem(
                label = { Text("Digital Wellbeing") },
                selected = currentScreen.value == "Wellbeing",
                onClick = {
                    currentScreen.value = "Wellbeing"
                    scope.launch { drawerState.close() }
                },
                icon = { Icon(Icons.Default.Timer, contentDescription = "Wellbeing") },
                modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
            )
        }

        // The label "Remote Timer Lock" maps to the key "ScreenLock".
        if (isScreenLockEnabled.value) {
            NavigationDrawerItem(
                label = { Text("Remote Timer Lock") },
                selected = currentScreen.value == "ScreenLock",
                onClick = {
                    currentScreen.value = "ScreenLock"
                    scope.launch { drawerState.close() }
                },
                icon = { Icon(Icons.Default.Lock, contentDescription = "Remote Lock") },
                modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
            )
        }

        // Not gated by any flag, so the "License" screen stays reachable whatever features are
        // enabled.
        NavigationDrawerItem(
            label = { Text("Subscription Plan") },
            selected = currentScreen.value == "License",
            onClick = {
                currentScreen.value = "License"
                scope.launch { drawerState.close() }
            },
            icon = { Icon(Icons.Default.Info, contentDescription = "License") },
            modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
        )

        // The weight(1f) spacer takes all leftover height in the column. This pushes the divider
        // and Logout to the bottom of the drawer when the items do not fill it.
        Spacer(modifier = Modifier.weight(1f))
        HorizontalDivider()

        // selected is fixed at false because Logout is an action, not a screen. Its click neither
        // writes currentScreen nor closes the drawer.
        NavigationDrawerItem(
            label = { Text("Logout") },
            selected = false,
            onClick = { authViewModel.signOut() },
            icon = { Icon(Icons.Default.Logout, contentDescription = "Logout") },
            modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
        )
        Spacer(modifier = Modifier.height(12.dp))
    }
}
