package com.calnerio.app.parent.ui.controls

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/**
 * Turns a list index into the caller's key for that item. The index must be in range.
 */
class ItemKeyLambda(private val key: Function1<Any?, Any?>,
    private val items: List<Any?>) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(index: Any?): Any? {
        return key.invoke(items[(index as Number).toInt()])
    }
}
