/*
 * Gives back a plain lambda that starts a coroutine to run the suspending close animation, because
 * click callbacks cannot suspend.
 */
package com.calnerio.app.parent

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch

// Click handler that closes the navigation drawer.
@Composable
fun MainScaffoldDrawerCloser1(drawerState: DrawerState): () -> Unit {
    // The scope is tied to this composition, so a close that is still animating is cancelled once
    // the composable leaves.
    val scope = rememberCoroutineScope()
    return {
        scope.launch {
            drawerState.close()
        }
    }
}
