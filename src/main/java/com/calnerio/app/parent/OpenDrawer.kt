/*
 * Suspends until the given navigation drawer finishes opening.
 */
package com.calnerio.app.parent

import androidx.compose.material3.DrawerState

suspend fun openDrawer(drawerState: DrawerState) =
    drawerState.open()
