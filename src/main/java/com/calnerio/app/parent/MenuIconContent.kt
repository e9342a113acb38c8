/*
 * Supplies the drawer-opening menu button for the top bar, using the caller's coroutine scope and
 * drawer state.
 */
package com.calnerio.app.parent

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 🗂️ ন্যাভিগেশন ড্রয়ার খোলার মেনু আইকন বাটন (Hamburger Menu)
 */
@OptIn(ExperimentalMaterial3Api::class)
class MenuIconContent(private val scope: CoroutineScope, private val drawerState: DrawerState) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
                // The drawer's open() is a suspending call that animates the drawer, so the click
                // launches it on the injected scope instead of calling it directly.
                IconButton(onClick = { scope.launch { drawerState.open() } }) {
                    Icon(Icons.Filled.Menu, contentDescription = "মেনু ড্রয়ার এবং আরও অপশন")
}
}
}
