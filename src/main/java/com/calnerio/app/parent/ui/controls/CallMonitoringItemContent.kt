/*
 * Renders one call log row per entry, and every row gets the same current tick value.
 */
package com.calnerio.app.parent.ui.controls

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import com.calnerio.app.parent.data.CallLog

internal fun LazyListScope.CallMonitoringItemContent(
    entries: List<CallLog>,
    nowTickState: MutableState<Long>
) {
    // The tick is read once here and handed to every row, so all rows in a pass share one time
    // value.
    val nowTick by nowTickState
    items(entries) { entry: CallLog ->
        CallLogItem(entry, nowTick = nowTick)
    }
}
