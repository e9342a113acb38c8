package com.calnerio.app.parent.ui.controls

// Content type function that yields null for every item
class ItemsNullContentTypeLambda : (Any?) -> Nothing? {
    /**
     * The input is ignored, so the one shared INSTANCE serves every list.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }

    companion object {
        @JvmField
        val INSTANCE = ItemsNullContentTypeLambda()
    }
}
