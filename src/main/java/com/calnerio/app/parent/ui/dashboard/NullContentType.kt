/*
 * Content-type function that ignores its rule and always returns null.
 */
package com.calnerio.app.parent.ui.dashboard

import com.calnerio.app.shared.ScreenLockRule

internal object NullContentType : (ScreenLockRule) -> Any? {
    override fun invoke(rule: ScreenLockRule): Any? = null
}
