// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, which no registry
// serves): one in-memory tree per process with live value listeners. Nothing is stored on disk or
// sent over a network, and the tree starts empty.
package com.google.firebase.database

import java.util.TreeMap

class FirebaseDatabase private constructor() {
    /** The whole tree: a TreeMap per node, a String, Long, Double or Boolean per leaf, null when empty. */
    private var root: Any? = null
    private val registrations = mutableListOf<Registration>()
    private var lastPushTime = 0L
    private var pushSequence = (Math.random() * 1e12).toLong()

    val reference: DatabaseReference get() = DatabaseReference(this, emptyList())

    fun getReference(path: String): DatabaseReference = reference.child(path)

    internal class Registration(val query: Query, val listener: ValueEventListener, var delivered: Any?)

    @Synchronized
    internal fun read(path: List<String>): Any? = path.fold(root) { node, key -> (node as? Map<*, *>)?.get(key) }

    @Synchronized
    internal fun write(path: List<String>, value: Any?) {
        root = replaceAt(root, path, ValueMapper.toStored(value))
        // Listeners run here, on the writing thread, before setValue returns; Firebase raises
        // events later on the main thread.
        dispatch()
    }

    @Synchronized
    internal fun update(path: List<String>, values: Map<String, Any?>) {
        values.forEach { (relative, value) ->
            root = replaceAt(root, path + splitPath(relative), ValueMapper.toStored(value))
        }
        dispatch()
    }

    @Synchronized
    internal fun addListener(query: Query, listener: ValueEventListener) {
        val snapshot = query.snapshot()
        registrations += Registration(query, listener, snapshot.view())
        listener.onDataChange(snapshot)
    }

    @Synchronized
    internal fun removeListener(path: List<String>, listener: ValueEventListener) {
        registrations.removeAll { it.listener === listener && it.query.path == path }
    }

    /** Time-ordered key: eight characters of milliseconds, then twelve of a rising sequence. */
    @Synchronized
    internal fun pushKey(): String {
        val now = maxOf(System.currentTimeMillis(), lastPushTime)
        lastPushTime = now
        // The sequence just increments; Firebase draws new random characters whenever the
        // millisecond changes.
        pushSequence++
        return encode(now, 8) + encode(pushSequence, 12)
    }

    /** Tells every listener whose view of the tree changed, each once, in registration order. */
    private fun dispatch() {
        for (registration in registrations.toList()) {
            if (registration !in registrations) continue
            val snapshot = registration.query.snapshot()
            val view = snapshot.view()
            if (view == registration.delivered) continue
            registration.delivered = view
            registration.listener.onDataChange(snapshot)
        }
    }

    private fun replaceAt(node: Any?, path: List<String>, value: Any?): Any? {
        if (path.isEmpty()) return value
        val children = TreeMap<String, Any?>()
        (node as? Map<*, *>)?.forEach { (k, v) -> children[k as String] = v }
        val child = replaceAt(children[path[0]], path.drop(1), value)
        if (child == null) children.remove(path[0]) else children[path[0]] = child
        return children.ifEmpty { null }
    }

    companion object {
        private const val KEY_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"
        private val database by lazy { FirebaseDatabase() }

        /**
         * Firebase throws IllegalStateException without an initialised default FirebaseApp; this
         * needs none.
         */
        @JvmStatic
        fun getInstance(): FirebaseDatabase = database

        internal fun splitPath(path: String) = path.split('/').filter { it.isNotEmpty() }

        private fun encode(number: Long, length: Int): String {
            val chars = CharArray(length)
            var rest = number
            for (i in length - 1 downTo 0) {
                chars[i] = KEY_CHARS[(rest and 63).toInt()]
                rest = rest ushr 6
            }
            return String(chars)
        }
    }
}
