// Stand-in for the app engine's UTS runtime library (io.dcloud.uts): only the members the app's
// code calls, with plain behaviour. Not the engine itself.
package io.dcloud.uts

import java.net.URLDecoder

@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class JsonNotNull

open class UTSObject

open class UTSError(message: String) : Exception(message)

open class UTSArray<E> : ArrayList<E>() {
    val length: Int
        get() = size

    fun push(vararg items: E): Int {
        addAll(items)
        return size
    }
}

fun <T> _uA(vararg items: T): UTSArray<T> {
    val a = UTSArray<T>()
    a.addAll(items)
    return a
}

/** Built from an array of [key, value] pairs, as the JavaScript Map constructor takes them. */
@Suppress("UNCHECKED_CAST")
open class Map<K, V>(entries: UTSArray<out UTSArray<*>>) : LinkedHashMap<K, V>() {
    init {
        for (e in entries) put(e[0] as K, e[1] as V)
    }
}

class Float64Array(length: Number) {
    private val data = DoubleArray(length.toInt())

    val length: Int
        get() = data.size

    operator fun get(index: Int): Double = data[index]

    operator fun set(index: Int, value: Double) {
        data[index] = value
    }
}

class Date {
    companion object {
        fun now(): Number = System.currentTimeMillis()
    }
}

class UTSRegExp(pattern: String, flags: String) {
    val regex = Regex(pattern, if (flags.contains("i")) setOf(RegexOption.IGNORE_CASE) else emptySet())
    val global = flags.contains("g")
}

fun String.replace(re: UTSRegExp, replacement: String): String =
    if (re.global) re.regex.replace(this, replacement) else re.regex.replaceFirst(this, replacement)

fun String.toLowerCase(): String = lowercase()

/** Throws, as JavaScript's does, on a malformed escape; "+" stays a plus. */
fun decodeURIComponent(s: String): String? = URLDecoder.decode(s.replace("+", "%2B"), "UTF-8")

private fun isWhole(n: Number) = n is Int || n is Long || n is Short || n is Byte

fun numberEquals(a: Number, b: Number): Boolean = a.toDouble() == b.toDouble()

operator fun Number.compareTo(other: Number): Int = toDouble().compareTo(other.toDouble())

operator fun Number.times(other: Number): Number =
    if (isWhole(this) && isWhole(other)) toLong() * other.toLong() else toDouble() * other.toDouble()

/** Numbers print in the radix, whole ones without a fraction; anything else prints as itself. */
fun Any?.toString(radix: Number): String {
    if (this is Number) {
        val d = toDouble()
        if (d == Math.floor(d) && !d.isInfinite()) return java.lang.Long.toString(d.toLong(), radix.toInt())
        return d.toString()
    }
    return toString()
}

@JvmName("toStringOf")
fun toString(value: Any?, radix: Number): String = value.toString(radix)
