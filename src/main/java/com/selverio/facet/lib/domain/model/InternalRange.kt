/*
 * Range over Any whose min and max helpers are supplied as functions, so one class can hold bounds
 * of any value type.
 */
package com.selverio.facet.lib.domain.model

import com.selverio.facet.lib.Range

internal class InternalRange(
    override val min: Any,
    override val max: Any,
    val minOf: (Any, Any) -> Any,
    val maxOf: (Any, Any) -> Any,
) : Range<Any> {
    override fun minOf(a: Any, b: Any): Any = minOf.invoke(a, b)
    override fun maxOf(a: Any, b: Any): Any = maxOf.invoke(a, b)

    /**
     * Bounds 1 and 5 print as "1-5".
     */
    override fun toString(): String = "$min-$max"

    /**
     * Equality and the hash use only min and max, so ranges with equal bounds match even if they
     * were built with different functions.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as InternalRange

        if (min != other.min) return false
        if (max != other.max) return false

        return true
    }

    override fun hashCode(): Int {
        var result = min.hashCode()
        result = 31 * result + max.hashCode()
        return result
    }


}
