package com.zalnerex.launcher.common.data.entity

/**
 * A plain key/value pair, for lists shown as "key·value" rows and for results that carry two values.
 */
class EntryImpl<K, V>(override val key: K, override val value: V) : Map.Entry<K, V> {
    override fun toString(): String = "$key=$value"
}
