package com.calnerio.app.pairing

/**
 * One child device paired to the parent account, as listed under devices/<uid>/<deviceId>.
 */
data class DeviceMapping(
    val deviceId: String = "",
    val deviceName: String = "",
    val deviceModel: String = "",
    val pairedAt: Long = 0L,
    val lastSync: Long = 0L,
    val platform: String = "Android",
    val encryptionKeyId: String = ""
)
