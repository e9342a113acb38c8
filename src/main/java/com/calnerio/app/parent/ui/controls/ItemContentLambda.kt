/*
 * Callable object that renders the NotificationAlert at a given index as a NotificationAlertItem.
 * The scope parameter is unused.
 */
package com.calnerio.app.parent.ui.controls

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.calnerio.app.parent.data.NotificationAlert

class ItemContentLambda(private val items: List<NotificationAlert>) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        NotificationAlertItem(items[index])
    }
}
