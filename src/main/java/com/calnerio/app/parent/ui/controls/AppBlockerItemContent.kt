/*
 * Builds one lazy-list row per app, taking each row's blocked flag from a shared state map, and
 * sends a taps to the manager as a block or unblock request for that package.
 */
package com.calnerio.app.parent.ui.controls

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import com.calnerio.app.parent.data.ParentAppBlockManager
import com.calnerio.app.shared.BlockedApp

// One row per app; tapping toggles between blocked and unblocked.
internal fun LazyListScope.AppBlockerItemContent(
    apps: List<BlockedApp>,
    manager: ParentAppBlockManager,
    blockedStatesState: State<Map<String, Boolean>>
) {
    val blockedStates by blockedStatesState
    items(apps) { app: BlockedApp ->
        val isBlocked = blockedStates[app.packageName.replace(".", "_")] == true
        AppItem(
            app = app,
            isBlocked = isBlocked,
            onToggle = {
                if (isBlocked) {
                    // The direction is picked from isBlocked as captured for this row, and the
                    // result callback's argument is ignored.
                    manager.unblockApp(app.packageName) { _ -> }
                } else {
                    manager.blockApp(app.packageName) { _ -> }
                }
            }
        )
    }
}
