/*
 * Turns an item-based content-type function into an index-based lookup over a fixed list.
 */
package com.calnerio.app.parent.ui.controls

class ItemContentTypeLambda(private val contentType: (Any?) -> Any?,
    private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
