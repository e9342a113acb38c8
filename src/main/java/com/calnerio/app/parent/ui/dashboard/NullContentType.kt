package com.calnerio.app.parent.ui.dashboard

/**
 * Returns null for every rule, so all rule rows share one content type.
 */
internal object NullContentType : (com.calnerio.app.shared.ScreenLockRule) -> Any? {
    override fun invoke(rule: com.calnerio.app.shared.ScreenLockRule): Any? = null
}
