package com.calnerio.app.parent.ui.controls

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

// Content type function that yields null for every item
class ItemsNullKeyLambda : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
    /**
     * The input is ignored, so the one shared INSTANCE serves every list.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }

    companion object {
        @JvmField
        val INSTANCE = ItemsNullKeyLambda()
    }
}
