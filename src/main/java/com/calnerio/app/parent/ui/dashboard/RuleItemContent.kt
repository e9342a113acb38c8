/*
 * Renders one rule card for a list index by reading the rule from items and wiring its delete
 * action through the manager. A delete tap launches manager.deleteRule with the rule's id in the
 * supplied coroutine scope and does not wait for the result.
 */
package com.calnerio.app.parent.ui.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.calnerio.app.parent.data.ParentScreenLockManager
import com.calnerio.app.shared.ScreenLockRule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RuleItemContent(
    private val items: List<ScreenLockRule>,
    private val scope: CoroutineScope,
    private val manager: ParentScreenLockManager,
) {

    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val rule = items[index]
        // Keyed on scope, manager and rule, so the callback is rebuilt when the rule at this index
        // changes and stays the same lambda otherwise.
        val onDelete: () -> Unit = remember(scope, manager, rule) {
            {
                scope.launch { manager.deleteRule(rule.id) }
            }
        }
        RuleCard(
            rule = rule,
            onDelete = onDelete
        )
    }
}
