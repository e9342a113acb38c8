/*
 * Adapts a per-rule content-type function into an index lookup by reading the rule at that index
 * from items.
 */
package com.calnerio.app.parent.ui.dashboard

import com.calnerio.app.shared.ScreenLockRule

internal class ItemContentTypeLookup(
        private val contentType: (ScreenLockRule) -> Any?,
        private val items: List<ScreenLockRule>,
    ) : (Int) -> Any? {
        override fun invoke(index: Int): Any? = contentType(items[index])
    }
