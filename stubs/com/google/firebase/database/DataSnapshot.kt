// Stand-in for Firebase Realtime Database's DataSnapshot (see FirebaseDatabase.kt): an unchanging
// copy of one node, its children in the order of the query that read it.
package com.google.firebase.database

class DataSnapshot internal constructor(
    val key: String?,
    private val stored: Any?,
    private val order: List<String>? = null
) {
    val value: Any? get() = ValueMapper.toPlain(stored)

    val children: Iterable<DataSnapshot>
        get() {
            val map = stored as? Map<*, *> ?: return emptyList()
            val keys = order ?: map.keys.map { it as String }.sortedWith(ValueMapper.keyOrder)
            return keys.map { DataSnapshot(it, map[it]) }
        }

    /**
     * Segments go unchecked here; Firebase throws DatabaseException for keys holding '.', '#',
     * '$', '[' or ']'.
     */
    fun child(path: String): DataSnapshot {
        val keys = FirebaseDatabase.splitPath(path)
        return DataSnapshot(keys.lastOrNull(), keys.fold(stored) { node, k -> (node as? Map<*, *>)?.get(k) })
    }

    fun exists(): Boolean = stored != null

    fun <T> getValue(valueType: Class<T>): T? = ValueMapper.toObject(stored, valueType)

    /** What a listener saw: the data and its child order, to tell whether a change concerns it. */
    internal fun view(): Any = listOf(stored, order)
}
