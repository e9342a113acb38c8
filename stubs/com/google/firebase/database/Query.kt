// Stand-in for Firebase Realtime Database's Query and DatabaseReference (see FirebaseDatabase.kt).
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

open class Query internal constructor(
    internal val database: FirebaseDatabase,
    internal val path: List<String>,
    private val orderBy: List<String>? = null,
    private val lastCount: Int? = null
) {
    fun orderByChild(path: String): Query = Query(database, this.path, FirebaseDatabase.splitPath(path), lastCount)

    fun limitToLast(limit: Int): Query = Query(database, path, orderBy, limit)

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.addListener(this, listener)
        return listener
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        // Answers before returning, on the calling thread; Firebase answers later on the main
        // thread.
        listener.onDataChange(snapshot())
    }

    fun removeEventListener(listener: ValueEventListener) = database.removeListener(path, listener)

    /** The node's children sorted by key, or by the ordered child's value, then cut to the last ones. */
    internal fun snapshot(): DataSnapshot {
        val value = database.read(path)
        val keys = (value as? Map<*, *>)?.keys?.map { it as String } ?: return DataSnapshot(path.lastOrNull(), value)
        var sorted = keys.sortedWith(ValueMapper.keyOrder)
        orderBy?.let { child ->
            val byValue = compareBy<String, Any?>(ValueMapper.valueOrder) { key -> child.fold(value[key]) { n, k -> (n as? Map<*, *>)?.get(k) } }
            sorted = sorted.sortedWith(byValue.then(ValueMapper.keyOrder))
        }
        lastCount?.let { sorted = sorted.takeLast(it) }
        return DataSnapshot(path.lastOrNull(), if (lastCount == null) value else sorted.associateWith { value[it] }, sorted)
    }
}

class DatabaseReference internal constructor(database: FirebaseDatabase, path: List<String>) : Query(database, path) {
    val key: String? get() = path.lastOrNull()

    fun child(path: String): DatabaseReference = DatabaseReference(database, this.path + FirebaseDatabase.splitPath(path))

    fun push(): DatabaseReference = child(database.pushKey())

    fun setValue(value: Any?): Task<Void> {
        database.write(path, value)
        // Already finished; Firebase's task completes only when the server confirms the write.
        return Tasks.forResult(null)
    }

    fun updateChildren(update: Map<String, Any?>): Task<Void> {
        database.update(path, update)
        return Tasks.forResult(null)
    }

    fun removeValue(): Task<Void> = setValue(null)
}
