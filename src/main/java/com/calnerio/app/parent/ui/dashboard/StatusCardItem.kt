/*
 * Draws the lock status card and supplies its lock and unlock actions. Each tap sets the shared
 * isProcessing and optimisticLocked states at once, then launches the manager call in the given
 * scope. If that call fails, the two states go back to false and null. The card reads isProcessing
 * and status through their state holders during composition, so writes made by the callbacks cause
 * a recompose.
 */
package com.calnerio.app.parent.ui.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.calnerio.app.parent.data.ParentScreenLockManager
import com.calnerio.app.shared.ScreenLockStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class StatusCardItem(
    private val isLocked: Boolean,
    private val scope: CoroutineScope,
    private val manager: ParentScreenLockManager,
    private val isProcessing: MutableState<Boolean>,
    private val status: State<ScreenLockStatus?>,
    private val optimisticLocked: MutableState<Boolean?>,
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        // The lambda is remembered for scope and manager only, and it writes to the MutableState
        // objects passed in through the constructor.
        val onLockClick: () -> Unit = remember(scope, manager) {
            {
                isProcessing.value = true
                // The optimistic value is recorded before the request starts, and null is what the
                // failure path puts back.
                optimisticLocked.value = true
                scope.launch {
                    // Revert the optimistic state if the request fails
                    manager.lockNow().onFailure {
                        isProcessing.value = false
                        optimisticLocked.value = null
                    }
                }
            }
        }
        val onUnlockClick: () -> Unit = remember(scope, manager) {
            {
                isProcessing.value = true
                // This mirrors the lock path but sets false, with the same failure reset to null.
                optimisticLocked.value = false
                scope.launch {
                    manager.unlockNow().onFailure {
                        isProcessing.value = false
                        optimisticLocked.value = null
                    }
                }
            }
        }
        // isLocked is a plain constructor value, while isProcessing and status are read here from
        // their state holders.
        StatusCard(
            isLocked = isLocked,
            isProcessing = isProcessing.value,
            status = status.value,
            onLockClick = onLockClick,
            onUnlockClick = onUnlockClick
        )
    }
}
