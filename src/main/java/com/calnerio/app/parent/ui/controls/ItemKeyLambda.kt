/*
 * Gives the key for an index by applying the key function to that list element.
 */
package com.calnerio.app.parent.ui.controls

class ItemKeyLambda(private val key: (Any?) -> Any?,
    private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}
