package com.calnerio.app.shared

/**
 * BLACKLIST blocks the listed apps; WHITELIST allows only the listed apps.
 */
enum class BlockMode {
    BLACKLIST,
    WHITELIST
}
