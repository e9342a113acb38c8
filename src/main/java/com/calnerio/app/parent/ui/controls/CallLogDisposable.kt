/*
 * Ties the call log manager's teardown to the disposal of the enclosing effect.
 */
package com.calnerio.app.parent.ui.controls

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.calnerio.app.parent.data.ParentCallLogManager

internal fun DisposableEffectScope.CallLogDisposable(manager: ParentCallLogManager): DisposableEffectResult =
    onDispose { manager.destroy() }
