package com.calnerio.app.shared

/**
 * App blocking configuration per child.
 */
data class AppBlockConfig(
    val childId: String = "",
    val blockMode: BlockMode = BlockMode.BLACKLIST,
    val isEnabled: Boolean = true,
    val allowEmergencyCalls: Boolean = true,
    val notifyParentOnBlock: Boolean = true,
    val notifyParentOnBypass: Boolean = true,
    val maxBypassAttemptsBeforeAlert: Int = 3,
    val blockScreenMessage: String = "This app has been blocked by your parent",
    val showAppCategory: Boolean = true
)
