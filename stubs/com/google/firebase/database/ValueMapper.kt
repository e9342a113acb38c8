// Part of the Firebase Realtime Database stand-in (see FirebaseDatabase.kt): turns written values into
// the stored tree, and stored nodes back into plain values or objects, matching properties by name.
package com.google.firebase.database

import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.TreeMap

internal object ValueMapper {
    /** Keys that are 32-bit integers come first, by number; the rest follow as strings. */
    val keyOrder = Comparator<String> { a, b ->
        val x = a.toIntOrNull()
        val y = b.toIntOrNull()
        when {
            x != null && y != null -> x.compareTo(y)
            x != null -> -1
            y != null -> 1
            else -> a.compareTo(b)
        }
    }

    /** Query order of child values: missing, false, true, numbers, strings, then nodes. */
    val valueOrder = Comparator<Any?> { a, b ->
        val rank = rank(a).compareTo(rank(b))
        when {
            rank != 0 -> rank
            a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
            a is Boolean && b is Boolean -> a.compareTo(b)
            a is String && b is String -> a.compareTo(b)
            else -> 0
        }
    }

    private fun rank(value: Any?) = when (value) {
        null -> 0
        false -> 1
        true -> 2
        is Number -> 3
        is String -> 4
        else -> 5
    }

    /**
     * In this stub, arrays are stored like lists, and map keys of any type are turned into strings
     * with toString, whereas the Firebase SDK throws for both.
     */
    fun toStored(value: Any?): Any? = when (value) {
        null -> null
        is String, is Boolean -> value
        is Double, is Float -> value.toDouble().let { if (it % 1.0 == 0.0 && Math.abs(it) < 1e15) it.toLong() else it }
        is Number -> value.toLong()
        is Enum<*> -> value.name
        is Map<*, *> -> node(value.entries.associate { (k, v) -> k.toString() to v })
        is Collection<*> -> node(value.withIndex().associate { (i, v) -> i.toString() to v })
        is Array<*> -> toStored(value.toList())
        else -> node(fields(value.javaClass).associate { it.name to it.get(value) })
    }

    private fun node(entries: Map<String, Any?>): Map<String, Any>? {
        val map = TreeMap<String, Any>()
        entries.forEach { (k, v) -> toStored(v)?.let { map[k] = it } }
        return map.ifEmpty { null }
    }

    /** Nodes whose keys are exactly 0..n-1 read back as lists, as written lists do. */
    fun toPlain(stored: Any?): Any? {
        // The Firebase SDK instead returns a list whenever all keys are integers and more than
        // half of the indices up to the largest key are present.
        val map = stored as? Map<*, *> ?: return stored
        val keys = map.keys.map { it as String }
        if (keys.indices.all { it.toString() in map }) return keys.indices.map { toPlain(map[it.toString()]) }
        return HashMap<String, Any?>().apply { map.forEach { (k, v) -> put(k as String, toPlain(v)) } }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> toObject(stored: Any?, type: Class<T>): T? = convert(stored, type) as T?

    private fun convert(stored: Any?, type: Type): Any? {
        if (stored == null) return null
        if (type is WildcardType) return convert(stored, type.upperBounds[0])
        val raw = (if (type is ParameterizedType) type.rawType else type) as Class<*>
        val args = (type as? ParameterizedType)?.actualTypeArguments
        return when {
            raw == Any::class.java -> toPlain(stored)
            raw == String::class.java -> stored as? String ?: mismatch(stored, raw)
            raw == java.lang.Boolean.TYPE || raw == java.lang.Boolean::class.java -> stored as? Boolean ?: mismatch(stored, raw)
            raw.isPrimitive || Number::class.java.isAssignableFrom(raw) -> number(stored as? Number ?: mismatch(stored, raw), raw)
            raw.isEnum -> raw.enumConstants.first { (it as Enum<*>).name == stored }
            Collection::class.java.isAssignableFrom(raw) -> (toPlain(stored) as? List<*> ?: mismatch(stored, raw))
                .map { it?.let { item -> convert(toStored(item), args?.get(0) ?: Any::class.java) } }
            Map::class.java.isAssignableFrom(raw) -> (stored as? Map<*, *> ?: mismatch(stored, raw))
                .entries.associate { (k, v) -> k to convert(v, args?.get(1) ?: Any::class.java) }
            else -> {
                val map = stored as? Map<*, *> ?: mismatch(stored, raw)
                val constructor = raw.getDeclaredConstructor().apply { isAccessible = true }
                constructor.newInstance().also { obj ->
                    fields(raw).forEach { field -> if (field.name in map) field.set(obj, convert(map[field.name], field.genericType)) }
                }
            }
        }
    }

    private fun number(value: Number, type: Class<*>): Any = when (type) {
        java.lang.Long.TYPE, java.lang.Long::class.java -> value.toLong()
        Integer.TYPE, Integer::class.java -> value.toInt()
        java.lang.Double.TYPE, java.lang.Double::class.java -> value.toDouble()
        java.lang.Float.TYPE, java.lang.Float::class.java -> value.toFloat()
        java.lang.Short.TYPE, java.lang.Short::class.java -> value.toShort()
        else -> mismatch(value, type)
    }

    private fun mismatch(value: Any, type: Class<*>): Nothing =
        throw DatabaseException("Failed to convert a value of type ${value.javaClass.name} to ${type.name}")

    /**
     * In this stub, every non-static, non-transient field is read and written, private ones
     * included, whereas the Firebase SDK maps only public fields and getters or setters, and
     * honours annotations such as PropertyName and Exclude.
     */
    private fun fields(type: Class<*>): List<Field> =
        generateSequence(type) { it.superclass }.takeWhile { it != Any::class.java }
            .flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic }
            .onEach { it.isAccessible = true }
            .toList()
}
