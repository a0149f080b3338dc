package com.selverio.facet.lib

/**
 * [Range] base interface for all range (and its possible implementations)
 */
interface Range<T> {
    val min: T
    val max: T

    /**
     * These let generic code compare T values without requiring T to be Comparable.
     */
    fun minOf(a: T, b: T): T
    fun maxOf(a: T, b: T): T
}
