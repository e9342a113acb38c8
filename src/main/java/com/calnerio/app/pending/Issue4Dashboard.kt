// TEMPORARY (issue 4): empty stand-ins, deleted when the screens land.
package com.calnerio.app.parent.ui.dashboard

import androidx.compose.runtime.Composable
import com.calnerio.app.shared.ScreenLockRule
import com.calnerio.app.shared.ScreenLockStatus

@Composable fun ScreenLockScreen(deviceId: String) {}
@Composable fun DigitalWellbeingScreen(deviceId: String) {}
@Composable fun RuleCard(rule: ScreenLockRule, onDelete: () -> Unit) {}
@Composable fun StatusCard(isLocked: Boolean, isProcessing: Boolean, status: ScreenLockStatus?, onLockClick: () -> Unit, onUnlockClick: () -> Unit) {}
