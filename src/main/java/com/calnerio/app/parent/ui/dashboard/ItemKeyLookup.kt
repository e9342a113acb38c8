/*
 * Turns a per-rule key function into an index lookup; an index outside items throws.
 */
package com.calnerio.app.parent.ui.dashboard

import com.calnerio.app.shared.ScreenLockRule

internal class ItemKeyLookup(
        private val key: (ScreenLockRule) -> Any,
        private val items: List<ScreenLockRule>,
    ) : (Int) -> Any {
        override fun invoke(index: Int): Any = key(items[index])
    }
